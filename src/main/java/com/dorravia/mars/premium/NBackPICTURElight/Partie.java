/*
 * Holds one game's result: level, difficulty, a date, and scored/maximum counts for the total and
 * for the audio, position, form and colour parts. Gson builds it from stored JSON through the
 * no-argument constructor and the fields. The percent getters turn each count and its maximum into
 * a truncated integer percentage. compareTo orders games by date, which is what MyParties sorts
 * on.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import java.util.Date;

public class Partie implements Comparable<Partie> {

    /**
     * Each count field below is paired with its own maximum, and the matching percent getter
     * divides one by the other.
     */
    private int mLevel;
    /**
     * Shown in MyParties after the dual label.
     */
    private long mDifficulty;
    private int mScore;
    private int mScoreMax;
    private int mScoreAudio;
    private int mScoreAudioMax;
    private int mScorePosition;
    private int mScorePositionMax;
    private int mScoreForm;
    private int mScoreFormMax;
    private int mScoreColor;
    private int mScoreColorMax;
    private Date mdate;

    public Partie() {
    }

    /**
     * Level, difficulty and the form and colour counts stay at 0 with this constructor.
     */
    public Partie(int mScore, int mScoreMax, int mScoreAudio, int mScoreAudioMax, int mScorePosition, int mScorePositionMax, Date mdate) {
        this.mScore = mScore;
        this.mScoreMax = mScoreMax;
        this.mScoreAudio = mScoreAudio;
        this.mScoreAudioMax = mScoreAudioMax;
        this.mScorePosition = mScorePosition;
        this.mScorePositionMax = mScorePositionMax;
        this.mdate = mdate;
    }


    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public int getmScore() {
        return mScore;
    }

    /**
     * Returns 0 unless both the count and the maximum are positive, which avoids dividing by zero.
     * Otherwise it divides as floats and truncates. For example, 7 of 9 gives 77.78, which becomes
     * 77.
     */
    public int getmScorePercent() {
        if ((mScoreMax > 0) && (mScore > 0))
            return (int) (((float) mScore / (float) mScoreMax) * 100);
        else
            return 0;
    }

    public void setmScore(int mScore) {
        this.mScore = mScore;
    }

    public int getmScoreMax() {
        return mScoreMax;
    }

    public void setmScoreMax(int mScoreMax) {
        this.mScoreMax = mScoreMax;
    }

    public int getmScoreAudio() {
        return mScoreAudio;
    }

    /**
     * Same rule as getmScorePercent, applied to the audio count; MyParties shows this after "A:".
     */
    public int getmScoreAudioPercent() {
        if ((mScoreAudioMax > 0) && (mScoreAudio > 0))
            return (int) (((float) mScoreAudio / (float) mScoreAudioMax) * 100);
        else
            return 0;
    }

    public void setmScoreAudio(int mScoreAudio) {
        this.mScoreAudio = mScoreAudio;
    }

    public int getmScoreAudioMax() {
        return mScoreAudioMax;
    }

    public void setmScoreAudioMax(int mScoreAudioMax) {
        this.mScoreAudioMax = mScoreAudioMax;
    }

    public int getmScorePosition() {
        return mScorePosition;
    }

    public int getmScorePositionPercent() {
        if ((mScorePositionMax > 0) && (mScorePosition > 0))
            return (int) (((float) mScorePosition / (float) mScorePositionMax) * 100);
        else
            return 0;
    }

    public void setmScorePosition(int mScorePosition) {
        this.mScorePosition = mScorePosition;
    }

    public int getmScorePositionMax() {
        return mScorePositionMax;
    }

    public void setmScorePositionMax(int mScorePositionMax) {
        this.mScorePositionMax = mScorePositionMax;
    }

    public Date getMdate() {
        return mdate;
    }

    public void setMdate(Date mdate) {
        this.mdate = mdate;
    }

    public int getmScoreForm() {
        return mScoreForm;
    }

    public int getmScoreFormPercent() {
        if ((mScoreFormMax > 0) && (mScoreForm > 0))
            return (int) (((float) mScoreForm / (float) mScoreFormMax) * 100);
        else
            return 0;
    }

    public void setmScoreForm(int mScoreForm) {
        this.mScoreForm = mScoreForm;
    }

    public int getmScoreFormMax() {
        return mScoreFormMax;
    }

    public void setmScoreFormMax(int mScoreFormMax) {
        this.mScoreFormMax = mScoreFormMax;
    }

    /**
     * Same rule applied to the colour count; MyParties shows this value after "I:".
     */
    public int getmScoreColorPercent() {
        if ((mScoreColorMax > 0) && (mScoreColor > 0))
            return (int) (((float) mScoreColor / (float) mScoreColorMax) * 100);
        else
            return 0;
    }

    public int getmScoreColor() {
        return mScoreColor;
    }

    public void setmScoreColor(int mScoreColor) {
        this.mScoreColor = mScoreColor;
    }

    public int getmScoreColorMax() {
        return mScoreColorMax;
    }

    public void setmScoreColorMax(int mScoreColorMax) {
        this.mScoreColorMax = mScoreColorMax;
    }

    public long getmDifficulty() {
        return mDifficulty;
    }

    public void setmDifficulty(long mDifficulty) {
        this.mDifficulty = mDifficulty;
    }

    @Override
    public String toString() {
        return "Partie [mLevel=" + mLevel + ", mDifficulty=" + mDifficulty + ", mScore=" + mScore + ", mScoreMax="
                + mScoreMax + ", mScoreAudio=" + mScoreAudio + ", mScoreAudioMax=" + mScoreAudioMax + ", mScorePosition="
                + mScorePosition + ", mScorePositionMax=" + mScorePositionMax + ", mScoreForm=" + mScoreForm
                + ", mScoreFormMax=" + mScoreFormMax + ", mScoreColor=" + mScoreColor + ", mScoreColorMax="
                + mScoreColorMax + ", mdate=" + mdate + "]";
    }

    @Override
    public int compareTo(Partie another) {
        // Orders by date, earliest first. Both games must have a non-null date.
        return mdate.compareTo(another.getMdate());
    }

}
