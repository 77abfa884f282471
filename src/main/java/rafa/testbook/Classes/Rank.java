/*
 * An immutable record of one ranking line, filled entirely by the constructor. point is a double
 * so that fractional scores survive, while the three answer counts are ints.
 */
package rafa.testbook.Classes;

/**
 * One user's line of the ranking; ID is the subject the line belongs to (0 for all subjects).
 */
public class Rank {
    private int ID;
    private int rank;
    private String nickName;
    private int correctAnswer;
    private int incorrectAnswer;
    private int notAnswered;
    private double point;

    /**
     * Argument order matters: the three int counts sit side by side, so swapping them still
     * compiles but puts numbers in the wrong columns of RankingAdapter.
     */
    public Rank(int ID, int rank, String nickName, int correctAnswer, int incorrectAnswer, int notAnswered, double point) {
        this.ID = ID;
        this.rank = rank;
        this.nickName = nickName;
        this.correctAnswer = correctAnswer;
        this.incorrectAnswer = incorrectAnswer;
        this.notAnswered = notAnswered;
        this.point = point;
    }

    public int getID() { return ID; }
    public int getRank() { return rank; }
    public int getCorrectAnswer() { return correctAnswer; }
    public int getIncorrectAnswer() { return incorrectAnswer; }
    public int getNotAnswered() { return notAnswered; }
    public double getPoint() { return point; }
    public String getNickName() { return nickName; }
}
