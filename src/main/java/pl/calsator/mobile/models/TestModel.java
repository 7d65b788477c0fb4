/*
 * Holds one test question with its answer options, each a pair of text and a correctness flag,
 * plus the index of the chosen answer. Options can be shuffled in place. The object is Parcelable
 * so it can travel in intents or saved state, which requires writeToParcel and readFromParcel to
 * keep the same field order.
 */
package pl.calsator.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestModel implements Parcelable {

	private String question;
	private List<Pair<String,Boolean>> answer;
	/**
	 * Index into answer; it stays 0 until selectAnswer is called and is never checked against the
	 * list size.
	 */
	private int selected;

	public TestModel(String question)
	{
		this.question = question;
		this.answer = new ArrayList<Pair<String, Boolean>>();
	}
	
	/**
	 * Keeps the given list itself, so randomizeAnswers and addAnswer also change the caller's
	 * list.
	 */
	public TestModel(String question, List<Pair<String,Boolean>> answer)
	{
		this.question = question;
		this.answer = answer;
            
	}
	
	public String getQuestion() {
		return question;
	}
	
	public void setQuestion(String question) {
		this.question = question;
	}
	
	public List<Pair<String, Boolean>> getAnswers() {
		return answer;
	}

	public void setAnswer(List<Pair<String, Boolean>> answer) {
		this.answer = answer;
	}

	public void addAnswer(String answer, Boolean correct)
	{
		this.answer.add(new Pair<String, Boolean>(answer, correct));
	}
	
	/**
	 * Throws IndexOutOfBoundsException when id lies outside the list.
	 */
	public Boolean isAnswerCorrect(int id)
	{
		return this.answer.get(id).second;
	}
	
	/**
	 * Fisher–Yates shuffle that walks from the last index down, swapping each slot with a random
	 * slot at or before it. For three answers, slot 2 swaps with one of 0..2, then slot 1 with 0
	 * or 1. selected is not remapped after the shuffle.
	 */
	public void randomizeAnswers()
	{
		Random randomGenerator = new Random();
		
		for (int index = this.answer.size() - 1; index > 0; index--)
        {
			int secondIndex = randomGenerator.nextInt(index + 1);
			Pair<String, Boolean> a = this.answer.get(secondIndex);
            this.answer.set(secondIndex, this.answer.get(index));
            this.answer.set(index, a);
        }
	}
	
	public void selectAnswer(int id)
	{
		this.selected = id;
	}
	
	public int getSelection() 
	{
		return this.selected;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the question, the count and the selection, then the flags and texts as parallel
	 * arrays; readFromParcel depends on this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.question);
		dest.writeInt(this.answer.size());
		dest.writeInt(this.selected);
		
		boolean[] b = new boolean[this.answer.size()];
		String[] s = new String[this.answer.size()];
		
		int i = 0;
		
		for(Pair<String, Boolean> p: this.answer)
		{
			b[i] = p.second;
			s[i] = p.first;
			i++;
		}
		
		dest.writeBooleanArray(b);
		dest.writeStringArray(s);
		
	}
	
	private void readFromParcel(Parcel in) {
		this.question = in.readString();
		// The count read here sizes the arrays; readBooleanArray and readStringArray throw if it
		// differs from the written array length.
		int size = in.readInt();
		this.selected = in.readInt();
		
		boolean[] b = new boolean[size];
		String[] s = new String[size];
		
		in.readBooleanArray(b);
		in.readStringArray(s);
		
		for(int i = 0; i < size; i++) {
			this.answer.add(new Pair<String, Boolean>(s[i], b[i]));
		}
		
		
	}

	public TestModel(Parcel in) {
		// The list must exist before readFromParcel, which appends to it.
		this.answer = new ArrayList<Pair<String, Boolean>>();
		readFromParcel(in);
	}
   
    public static final Parcelable.Creator<TestModel> CREATOR
    = new Parcelable.Creator<TestModel>() {
        public TestModel createFromParcel(Parcel in) {
            return new TestModel(in);
        }
 
        public TestModel[] newArray(int size) {
            return new TestModel[size];
        }
    };

}
