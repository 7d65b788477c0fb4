package pl.calsator.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.LearningApplication;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.learning.espeng.StartActivity;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.TTSManager;

/**
 * Runs the app under Robolectric as a user would reach each screen: activities are built from the
 * intents the app itself starts, and AsyncTasks run on a paused executor that idle() drains.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PausedExecutorService background;
    /** The activity launched last, for a recreate as a rotation does it. */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void pauseTasks() {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Process-wide state, kept by the sandbox from one test to the next.
        LearningApplication.show_info_window = true;
        TTSManager.shutdown();
    }

    protected void idle() {
        for (int i = 0; i < 3; i++) {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds, starts and resumes the activity for intent, as Android would. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> built = Robolectric.buildActivity(type, intent).setup();
        controller = built;
        idle();
        return built.get();
    }

    /** Follows the activity the app started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow() {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher activity to the main menu. */
    protected MainMenuActivity startApp() {
        launch(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        return follow();
    }

    /** A main menu button, then the section it opens. */
    protected BaseActivity openSection(int buttonId) {
        startApp().findViewById(buttonId).performClick();
        return follow();
    }

    protected Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(pl.calsator.mobile.espeng.R.id.container);
    }

    protected DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    /** The stored word whose English value is value. */
    protected WordModel word(String value) {
        DBAdapter db = db();
        WordModel word = null;
        for (WordModel w : db.getDictionaryWords(value, true)) {
            word = w.getWord().equals(value) ? w : word;
        }
        db.close();
        return word;
    }

    /** Lays a list out on a screen-sized area, so that its rows exist. */
    protected static <T extends ViewGroup> T laidOut(T list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The visible texts below view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
