/*
 * A mutable holder built through setters. ResultActivity fills the question, answer and state
 * fields from stored History rows, while the history list uses only ID and questionName. isTrue is
 * a code rather than a boolean so that an unanswered question can be told apart from a wrong one.
 */
package rafa.testbook.Classes;

/**
 * One answered question, or, in the history list, one session (ID and questionName).
 */
public class Result {
    private int ID;
    private String questionName;
    private String question;
    private String answer;
    private String correctAnswer;
    private int isTrue;

    public int getID() { return ID; }
    public void setID(int ID) { this.ID = ID; }
    public String getQuestionName() { return questionName; }
    public void setQuestionName(String questionName) { this.questionName = questionName; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public String getCorrectAnswer() { return correctAnswer; }
    public void setCorrectAnswer(String correctAnswer) { this.correctAnswer = correctAnswer; }
    // 1 correct, 2 wrong, 3 not answered.
    public int getIsTrue() { return isTrue; }
    public void setIsTrue(int isTrue) { this.isTrue = isTrue; }
}
