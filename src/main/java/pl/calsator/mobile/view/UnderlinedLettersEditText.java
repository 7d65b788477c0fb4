package pl.calsator.mobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

/**
 * Builds one single-letter field per non-space character of the word. Each field's id is its
 * global letter index, which is also its position in letterListEditText and in the word with
 * spaces removed.
 */
public class UnderlinedLettersEditText implements TextWatcher {

	private Context context;
	private String word;
	private ViewGroup rootView;
	private String[] wordsTab;
	private ArrayList<EditText> letterListEditText = new ArrayList<EditText>();
	private ArrayList<ArrayList<EditText>> answer;
	private Boolean correctAnswer;
	private String letter;
	private Integer cursor;

	public UnderlinedLettersEditText(Context context, ViewGroup rootView,
			String word) {
		this.context = context;
		this.word = word;
		this.rootView = rootView;
		// Splits on single spaces; two spaces in a row give an empty word with no fields.
		wordsTab = word.split(" ");
		answer = new ArrayList<ArrayList<EditText>>();
		correctAnswer = null;
		this.rootView.removeAllViews();
	}

	/**
	 * Sets the input fields in the appropriately width.
	 */
	public void create() {

		int screenWidth = getScreenWidth();
		int fieldWidth = getEditTextFieldWidth();

		List<LinearLayout> listLinearLayout = new LinkedList<LinearLayout>();

		int wordCount = 0;

		for (int i = 0; i < wordsTab.length; i++) {

			ArrayList<EditText> answerItem = new ArrayList<EditText>();
			LinearLayout wordRow = new LinearLayout(context);
			wordRow.setOrientation(LinearLayout.HORIZONTAL);
			wordRow.setGravity(Gravity.CENTER_HORIZONTAL);

			for (int j = 0; j < wordsTab[i].length(); j++) {

				final EditText editText = new EditText(context);
				setLetterEditTextConf(editText, wordCount, fieldWidth);
				wordRow.addView(editText);
				letterListEditText.add(editText);
				answerItem.add(editText);

				editText.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN)
							if (keyCode == KeyEvent.KEYCODE_DEL) {

								// Backspace at the start of a field moves to the previous field
								// and clears it; id > 0 keeps the first field from indexing -1.
								if (editText.getSelectionStart() == 0
										&& editText.getId() > 0)
								{
								letterListEditText.get(editText.getId() - 1)
										.requestFocus();
								letterListEditText.get(editText.getId() - 1)
										.setText("");
								}
								if (editText.getSelectionEnd() != 0) {
									letterListEditText.get(editText.getId())
											.setText("");

								}
							}
						// Returning false lets the EditText still process the key itself.
						return false;
					}
				});

				wordCount++;
			}
			listLinearLayout.add(wordRow);
			answer.add(answerItem);
		}

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_HORIZONTAL);

		// Counts down to the last word so the final row is added to rootView.
		int wordsLeft = listLinearLayout.size();
		int wholeLineWidth = 0;
		for (LinearLayout ll : listLinearLayout) {
			wordsLeft--;
			int sizeOf = ll.getChildCount() * fieldWidth;
			// Reserves room for a spacer. With a screen 1080 px wide and fields 98 px wide, a
			// 4-letter word (392) plus a 5-letter word gives 392 + 490 + 98 = 980 < 1080, so both
			// fit, with one spacer between them.
			if (wholeLineWidth + sizeOf + fieldWidth < screenWidth) {
				if (wholeLineWidth > 0) {
					TextView txt = new TextView(context);
					txt.setWidth(fieldWidth);
					txt.setText(" ");
					row.addView(txt);
					wholeLineWidth += fieldWidth;
				}
				row.addView(ll);

				wholeLineWidth += sizeOf;
			} else {
				rootView.addView(row);
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_HORIZONTAL);
				row.addView(ll);
				wholeLineWidth = sizeOf;
			}
			if (wordsLeft == 0) {
				rootView.addView(row);
			}

		}
	}

	/**
	 * Sets the width of an input field based on the width of the screen and the
	 * length of wordsTab
	 * 
	 * @return input field width
	 */
	private int getEditTextFieldWidth() {
		// The divisor is never below 11, so fields are at most a 1/11 share of the shorter screen
		// side. A 15-letter word on a 1080 px side gives 72 px.
		int maxLength = 11;

		for (String wordTab : wordsTab) {

			if (wordTab.length() > maxLength) {
				maxLength = wordTab.length();
			}
		}

		int screenWidth = getScreenWidth();
		int shorterSide = getScreenHeight();

		// Uses the shorter side so field width does not change with orientation.
		if (screenWidth < shorterSide)
			shorterSide = screenWidth;

		return shorterSide / maxLength;
	}

	/**
	 * Method sets a single input configuration for EditText field and add
	 * TextWatcher to it
	 * 
	 * @param et
	 *            EditText
	 * @param id
	 *            int, unique id for EditText field
	 * @param fieldWidth
	 *            int, width of a single EditText field
	 */
	private void setLetterEditTextConf(EditText et, int id, int fieldWidth) {
		et.addTextChangedListener(this);
		et.setEms(1);
		et.setMaxEms(1);
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		// The id must equal the letter index; the key listener, the focus movement and showAnswer
		// all index by it.
		et.setId(id);
		et.setWidth(fieldWidth);
		et.setPadding(0, 0, 0, 0);
		et.setGravity(Gravity.CENTER_HORIZONTAL);
		// Keeps the landscape full-screen editor from covering the letter fields.
		et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	@SuppressLint("NewApi")
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}

	@SuppressLint("NewApi")
	private int getScreenHeight() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		// Remembers the focused field's letter, or its emptiness, and cursor before an edit, so
		// afterTextChanged can put them back if a second character arrives.
		EditText focused = getFocusedLetter(letterListEditText);
		if (focused != null && s.toString().length() <= 1) {
			setLetter(s.toString());
			setCursor(focused.getSelectionStart());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// Null when no field has focus; text changes are then ignored.
		EditText fLetter = getFocusedLetter(letterListEditText);
		Integer fId = null;
		if (fLetter != null)
			fId = fLetter.getId();

		// After a letter is typed, focus jumps past fields already filled. With fId 2, fields 3
		// and 4 filled and field 5 empty, i ends at 3 and field 5 gets focus. If all following
		// fields are filled, focus stays put.
		if (fId != null && s.toString().length() == 1) {

			// Skip the following fields that are already filled
			int i = 1;
			boolean allow = false;

			while (!allow) {
				if (fId < getCountOfLetters() - i
						&& letterListEditText.get(fId + i).getText().length() == 1) {
					i++;
				} else {
					allow = true;
				}
			}
			if (fId < getCountOfLetters() - i) {
				letterListEditText.get(fId + i).requestFocus();
				letterListEditText.get(fId + i).setSelection(0);
			}
		}

		// A field that receives a second character is reset to its remembered letter (none, if it
		// was empty) and cursor, keeping one letter per field.
		if (fId != null && s.toString().length() > 1) {

			letterListEditText.get(fId).setText(getLetter());
			letterListEditText.get(fId).requestFocus();
			
			letterListEditText.get(fId).setSelection(cursor);
		}
		
	}

	/**
	 * Method gives focused field
	 * 
	 * @param letterListEditText
	 *            ArrayList of all EditText field
	 * @return EditText focused input field, or null if none is focused
	 */
	private EditText getFocusedLetter(ArrayList<EditText> letterListEditText) {
		for (EditText el : letterListEditText) {
			if (el.isFocused()) {
				return el;
			}
		}
		return null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// empty method

	}

	/**
	 * Counts letters in wordsTab
	 * 
	 * @return int, number of all letters in the wordsTab
	 */
	private int getCountOfLetters() {
		int count = 0;
		for (String wT : wordsTab) {
			count += wT.length();
		}
		return count;
	}

	/**
	 * Creates an answer of type String
	 * 
	 * @return String, answer to the question
	 */
	public String getAnswer() {

		StringBuffer buffer = new StringBuffer();
		for (ArrayList<EditText> letters : answer) {
			for (EditText letter : letters) {
				buffer.append(letter.getText().toString());
			}
			// Puts a space between words, but not after the last one.
			if (answer.indexOf(letters) < answer.size() - 1) {
				buffer.append(" ");
			}
		}
		return buffer.toString();
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public Integer getCursor() {
		return cursor;
	}

	public void setCursor(Integer cursor) {
		this.cursor = cursor;
	}

	public ArrayList<EditText> getLetterListEditText() {
		return letterListEditText;
	}

	public void setLetterListEditText(ArrayList<EditText> letterListEditText) {
		this.letterListEditText = letterListEditText;
	}

	/**
	 * The method shows the full correct answer
	 */
	public void showAnswer() {
		// Spaces are removed so that indexes line up with field ids.
		char[] wordRepl = this.word.replace(" ", "").toCharArray();

		for (EditText letterEditText : letterListEditText) {
			// The watcher is detached while filling so the programmatic text does not move focus.
			letterEditText.removeTextChangedListener(this);
			letterEditText.setText(Character.valueOf(
					wordRepl[letterEditText.getId()]).toString());
			letterEditText.addTextChangedListener(this);
		}
	}

	/**
	 * The method shows part of the correct answer depending on the fragment
	 * parameter.
	 * 
	 * @param fragment
	 *            integer value as a percentage of the full correct answer
	 */
	public void showWordsFragment(int fragment) {
		char[] wordRepl = this.word.replace(" ", "").toCharArray();
		int countOfLetters = wordRepl.length;

		int howMuch = 0;

		// Two-letter words reveal exactly one letter; longer words reveal fragment percent,
		// rounded down, so 7 letters at 30 gives 2; one-letter words reveal none.
		if (countOfLetters == 2)
			howMuch = 1;
		if (countOfLetters > 2)
			howMuch = countOfLetters * fragment / 100;

		TreeSet<Integer> numbers = new TreeSet<Integer>();
		Random random = new Random();

		for (int i = 0; i < howMuch; i++) {

			boolean allow = false;
			while (!allow) {
				// Retries until an unused index is drawn, so howMuch indexes are distinct; the
				// loop only ends if howMuch does not exceed countOfLetters, which requires
				// fragment at most 100.
				allow = numbers.add(random.nextInt(countOfLetters));
			}
		}

		for (Integer number : numbers) {
			// Detached like in showAnswer, so revealed letters neither move focus nor act on the
			// focused field.
			letterListEditText.get(number).removeTextChangedListener(this);
			letterListEditText.get(number).setText(
					Character.valueOf(wordRepl[number]).toString());
			letterListEditText.get(number).addTextChangedListener(this);
		}

	}
}
