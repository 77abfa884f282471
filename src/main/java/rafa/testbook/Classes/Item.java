/*
 * An immutable pair of an integer value and a display name, both fixed by the constructor and only
 * read afterwards.
 */
package rafa.testbook.Classes;

/**
 * A named entry of a list, such as a tale, with its service id as value.
 */
public class Item {
    private int value;
    private String name;

    public Item(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() { return value; }
    public String getName() { return name; }
}
