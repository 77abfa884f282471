/*
 * Maps one row of the ActiveAndroid "Ranks" table, which holds a user's name, rank and point score
 * together with counts of true, false and unanswered answers for one subject id. Rows are built
 * with the full constructor and are stored only when the inherited save is called.
 */
package rafa.testbook.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Ranks")
public class Ranks extends Model {

    @Column(name = "countTrueAnswer")
    public Integer countTrueAnswer;

    @Column(name = "countFalseAnswer")
    public Integer countFalseAnswer;

    @Column(name = "countUnanswered")
    public Integer countUnanswered;

    /**
     * This field is a primitive double, so it defaults to 0.0, while the Integer fields default to
     * null.
     */
    @Column(name = "userPoint")
    public double userPoint;

    @Column(name = "userName")
    public String userName;

    @Column(name = "rank")
    public Integer rank;

    @Column(name = "subjectID")
    public Integer subjectID;

    public Ranks() {
        super();
    }

    /**
     * The argument order differs from the field order: subject id and rank come first, then the
     * three counts, then points and name.
     */
    public Ranks(Integer SubjectID, Integer Rank, Integer CountTrueAnswer, Integer CountFalseAnswer, Integer CountUnanswered, double UserPoint, String UserName) {
        this.countTrueAnswer = CountTrueAnswer;
        this.countFalseAnswer = CountFalseAnswer;
        this.countUnanswered = CountUnanswered;
        this.userPoint = UserPoint;
        this.userName = UserName;
        this.rank = Rank;
        this.subjectID = SubjectID;
    }

}
