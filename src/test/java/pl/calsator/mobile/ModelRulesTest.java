/*
 * Checks two model rules under Robolectric: a TestModel keeps its question, answers, correctness
 * flags and chosen index through a Parcel round trip, and an UnderlinedLettersEditText gives one
 * field per letter of its word, fills a share of them as hints and fills them all when the answer
 * is shown. The filled helper adds up text lengths across the letter fields, so a test can count
 * revealed letters.
 */
package pl.calsator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pl.calsator.mobile.models.TestModel;
import pl.calsator.mobile.view.UnderlinedLettersEditText;

public class ModelRulesTest extends AppTestBase {

    @Test
    public void testModelSurvivesAParcelWithItsChoice() {
        TestModel model = new TestModel("rojo");
        model.addAnswer("blue", false);
        model.addAnswer("red", true);
        model.addAnswer("green", false);
        // Answers are indexed from zero in the order added, so 2 picks "green", a wrong one, while
        // index 1 is "red", the right one.
        model.selectAnswer(2);
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first value written rather than
        // from the end.
        parcel.setDataPosition(0);

        TestModel copy = TestModel.CREATOR.createFromParcel(parcel);
        assertEquals("rojo", copy.getQuestion());
        assertEquals(2, copy.getSelection());
        assertEquals(model.getAnswers(), copy.getAnswers());
        assertTrue(copy.isAnswerCorrect(1));
        assertFalse(copy.isAnswerCorrect(2));
    }

    private static int filled(UnderlinedLettersEditText letters) {
        int filled = 0;
        for (EditText field : letters.getLetterListEditText()) {
            filled += field.getText().length();
        }
        return filled;
    }

    @Test
    public void letterFieldsGiveTheAnswerAndHints() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        UnderlinedLettersEditText letters = new UnderlinedLettersEditText(RuntimeEnvironment.getApplication(), root, "por favor");
        letters.create();
        // The space in "por favor" gets no field: nine characters give eight letter fields.
        assertEquals(8, letters.getLetterListEditText().size());
        assertEquals(" ", letters.getAnswer());

        // 40% of eight letters, rounded down.
        letters.showWordsFragment(40);
        assertEquals(3, filled(letters));

        letters.showAnswer();
        assertEquals("por favor", letters.getAnswer());

        UnderlinedLettersEditText two = new UnderlinedLettersEditText(RuntimeEnvironment.getApplication(), root, "sí");
        two.create();
        two.showWordsFragment(40);
        // Forty percent of two letters is 0.8, yet one filled letter is expected, so even a short
        // word shows a hint.
        assertEquals(1, filled(two));
    }
}
