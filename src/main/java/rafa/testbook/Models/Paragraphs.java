/*
 * Maps rows of the ActiveAndroid table "Paragraph", each pairing an integer value with a name.
 */
package rafa.testbook.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Paragraph")
public class Paragraphs extends Model {

    @Column(name = "value")
    public Integer value;

    @Column(name = "name")
    public String name;

    /**
     * ActiveAndroid calls this no-argument constructor when it builds objects from loaded rows.
     */
    public Paragraphs() {
        super();
    }

    public Paragraphs(Integer Value, String Name) {
        this.value = Value;
        this.name = Name;

    }

}
