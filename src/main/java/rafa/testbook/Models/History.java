/*
 * Maps one row of the ActiveAndroid "History" table, which records a question, the answer given,
 * the correct answer, when it was given and a result flag, tagged with question, subject, category
 * and paragraph ids. Objects are filled through the full constructor and reach the table only when
 * the inherited save is called.
 */
package rafa.testbook.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "History")
public class History extends Model {

    /**
     * This historyID column is separate from the row id that ActiveAndroid's Model assigns on
     * save.
     */
    @Column(name = "historyID")
    public Integer historyID;

    @Column(name = "questionID")
    public Integer questionID;

    @Column(name = "SubjectID")
    public Integer SubjectID;

    @Column(name = "CategoryID")
    public Integer CategoryID;

    @Column(name = "ParagraphID")
    public Integer ParagraphID;

    @Column(name = "question")
    public String question;

    @Column(name = "answer")
    public String answer;

    @Column(name = "correctAnswer")
    public String correctAnswer;

    /**
     * Held as plain text, so no date format is enforced on write or read.
     */
    @Column(name = "DateTime")
    public String dateTime;

    /**
     * This is an Integer rather than a boolean, so it may be null when the row lacks a value.
     */
    @Column(name = "isTrue")
    public Integer isTrue;

    /**
     * ActiveAndroid needs this no-argument constructor to create objects when loading rows.
     */
    public History() {
        super();
    }

    /**
     * Copies each of the ten arguments straight into its field, with no checks, so nulls pass
     * through unchanged.
     */
    public History(Integer HistoryID, Integer QuestionID,
                   Integer SubjectID,
                   Integer CategoryID,
                   Integer ParagraphID,
                   String Question,
                   String Answer,
                   String CorrectAnswer,
                   String DateTime,
                   Integer IsTrue) {
        this.historyID = HistoryID;
        this.questionID = QuestionID;
        this.SubjectID = SubjectID;
        this.CategoryID = CategoryID;
        this.ParagraphID = ParagraphID;
        this.question = Question;
        this.answer = Answer;
        this.correctAnswer = CorrectAnswer;
        this.dateTime = DateTime;
        this.isTrue = IsTrue;
    }

}
