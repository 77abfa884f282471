/*
 * Maps rows of the ActiveAndroid table "ProverbTypes", each pairing an integer value with a name.
 */
package rafa.testbook.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ProverbTypes")
public class ProverbTypes extends Model {

    @Column(name = "value")
    public Integer value;

    @Column(name = "name")
    public String name;


    /**
     * ActiveAndroid needs this empty constructor to create objects when it reads rows back.
     */
    public ProverbTypes() {
        super();
    }

    public ProverbTypes(Integer Value, String Name) {
        this.value = Value;
        this.name = Name;

    }

}
