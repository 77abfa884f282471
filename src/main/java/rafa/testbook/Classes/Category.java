/*
 * A plain mutable holder for one category: its ID, name, number of tests and the subject it
 * belongs to. subjectID can be set but has no getter here.
 */
package rafa.testbook.Classes;

public class Category {
    private int ID;
    private String name;
    private int testCount;
    private int subjectID;

    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getTestCount() { return testCount; }
    public void setTestCount(int testCount) { this.testCount = testCount; }
    public void setSubjectID(int subjectID) { this.subjectID = subjectID; }
}
