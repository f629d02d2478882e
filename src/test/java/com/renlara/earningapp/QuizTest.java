/*
 * Runs every test once for each quiz. Each parameter row gives a name, the screen class, its home
 * button, the timer length in seconds, the reward for a right pick, and a reader for the screen's
 * current Question. Before each test the quiz is opened from home and its first question is
 * awaited. The tests then move the main looper's virtual clock to run out the timer, and check the
 * result views and the stored balance. serve restarts the server on other JSON bodies to drive the
 * failure and repeat cases.
 */
package com.renlara.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import stub.QuestionServer;

/** Both quizzes, opened from the home screen against the server stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class QuizTest extends AppTestBase {

    /**
     * "{0}" labels each run with the first column, the quiz name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> quizzes() {
        // Each reader casts to one screen class, so it only works in the row for that screen.
        Function<Activity, Question> gk = a -> ((QuestionActivity) a).currentQuestion;
        Function<Activity, Question> math = a -> ((MathActivity) a).currentQuestion;
        // The rewards 7 and 9 match what openQuiz stores in addQuestionCoin and addMath. The 12
        // and 6 are the timer lengths, in seconds, that the tests wait out.
        return Arrays.asList(new Object[][] {
                {"general knowledge", QuestionActivity.class, R.id.question, 12, 7, gk},
                {"math", MathActivity.class, R.id.math, 6, 9, math}});
    }

    /**
     * A new empty folder for each test, deleted afterwards, so bodies written by serve never reach
     * another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final Class<? extends Activity> screen;
    final int button;
    final int seconds;
    final int reward;
    final Function<Activity, Question> currentQuestion;
    Activity quiz;

    public QuizTest(String name, Class<? extends Activity> screen, int button, int seconds, int reward,
            Function<Activity, Question> currentQuestion) {
        this.screen = screen;
        this.button = button;
        this.seconds = seconds;
        this.reward = reward;
        this.currentQuestion = currentQuestion;
    }

    @Before
    public void openQuiz() throws Exception {
        // Set before opening, so the reward column holds whichever quiz runs.
        HomeActivity.addQuestionCoin = 7;
        HomeActivity.addMath = 9;
        quiz = openFromHome(button, screen);
        // The question text stays empty until the list has been fetched and its first question
        // shown.
        awaitMain(() -> !text(quiz, R.id.question_type).isEmpty());
        assertEquals(View.GONE, quiz.findViewById(R.id.wait_layout).getVisibility());
    }

    void idleSeconds(int n) {
        // idleFor advances the looper's clock and runs the tasks that fall due, so delayed timer
        // steps fire without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    static void touchOption(Activity quiz, String option) {
        for (int id : new int[] {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4}) {
            if (text(quiz, id).equals(option)) {
                // Only ACTION_DOWN is sent, with every time and position set to 0, so a pick is
                // made by touch-down and not by click. Every option whose text matches is touched.
                quiz.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            }
        }
    }

    @Test
    public void rightPickIsJudgedWhenTheTimerEndsAndCreditsTheQuizReward() {
        touchOption(quiz, currentQuestion.apply(quiz).answer);
        // With a 12 s timer this stops at 11 s, before the timer ends, so no result may show yet.
        idleSeconds(seconds - 1);
        assertEquals(View.GONE, quiz.findViewById(R.id.result_layout).getVisibility());
        // This brings the total to seconds + 1, past the end of the timer.
        idleSeconds(2);
        assertTrue(quiz.findViewById(R.id.right).isShown());
        assertEquals(View.GONE, quiz.findViewById(R.id.wrong).getVisibility());
        // The store starts empty in each test, so the balance equals one reward.
        assertEquals(reward, storedCoins());
        assertEquals("Add " + reward + " coins in wallet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPickShowsWrongAndCreditsAnAttempt() {
        // Nothing is touched, so the timer runs out with no pick.
        idleSeconds(seconds + 1);
        assertTrue(quiz.findViewById(R.id.wrong).isShown());
        assertEquals(View.GONE, quiz.findViewById(R.id.right).getVisibility());
        assertEquals(HomeActivity.addAttempt, storedCoins());
    }

    @Test
    public void nextShowsEveryQuestionOfTheListBeforeFetchingANewOne() throws Exception {
        Set<String> shown = new HashSet<>();
        // Five rounds, each with no pick: run out the timer, then press Next.
        for (int round = 0; round < 5; round++) {
            shown.add(text(quiz, R.id.question_type));
            idleSeconds(seconds + 1);
            quiz.findViewById(R.id.next).performClick();
            // The ad chain found no fill and handed on to the next question.
            assertEquals(View.GONE, quiz.findViewById(R.id.wait_layout).getVisibility());
            assertEquals(View.GONE, quiz.findViewById(R.id.result_layout).getVisibility());
        }
        // Five different texts show that Next moved to a new question in every round.
        assertEquals(5, shown.size());
        // After the fifth Next, the timer text shows the full length again once a question has
        // been shown.
        awaitMain(() -> text(quiz, R.id.timer_text).equals(String.valueOf(seconds)));
        assertEquals(String.valueOf(seconds), text(quiz, R.id.timer_text));
    }

    @Test
    public void aPickIsNotCarriedIntoTheNextQuestion() throws Exception {
        // Both questions share the answer "4" at option_2, so a pick carried over from the first
        // question would count as right in the second.
        String sameAnswer = "{\"question_value\": \"%s\", \"option_1\": \"3\", \"option_2\": \"4\","
                + " \"option_3\": \"5\", \"option_4\": \"6\", \"answer\": \"4\"}";
        serve("{\"question\": [" + String.format(sameAnswer, "2 + 2 = ?") + ", " + String.format(sameAnswer, "8 / 2 = ?") + "]}");
        // Starting from 0 makes the final balance an exact sum.
        storeCoins(0);
        Activity twoQuestions = openFromHome(button, screen);
        awaitMain(() -> !text(twoQuestions, R.id.question_type).isEmpty());
        touchOption(twoQuestions, "4");
        idleSeconds(seconds + 1);
        twoQuestions.findViewById(R.id.next).performClick();
        // No pick in the second question, so it must be judged wrong.
        idleSeconds(seconds + 1);
        assertTrue(twoQuestions.findViewById(R.id.wrong).isShown());
        // One right answer and one attempt. For the math quiz that is 9 + addAttempt.
        assertEquals(reward + HomeActivity.addAttempt, storedCoins());
    }

    @Test
    public void noQuestionToShowGivesNoQuestionAvailableAndCloses() throws Exception {
        // This row has every field except "answer".
        String unreadable = "{\"question\": [{\"question_value\": \"1 + 1 = ?\", \"option_1\": \"2\","
                + " \"option_2\": \"3\", \"option_3\": \"4\", \"option_4\": \"5\"}]}";
        // A row without its answer, an empty list, and a failed request (no file: 404).
        for (String body : new String[] {unreadable, "{\"question\": []}", null}) {
            // With null, serve writes no files, so each list request gets a 404.
            serve(body);
            ShadowToast.reset();
            Activity broken = openFromHome(button, screen);
            awaitMain(broken::isFinishing);
            // The body is the assert message, so a failure shows which case broke, with "null" for
            // the 404 case.
            assertTrue(body, broken.isFinishing());
            assertEquals("No Question Available", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Serves the body as both question lists from now on, or no list at all for null. */
    void serve(String body) throws Exception {
        Path data = folder.getRoot().toPath();
        for (String name : new String[] {"question.json", "math.json"}) {
            // The old file is deleted first, so a null body leaves no file to serve.
            Files.deleteIfExists(data.resolve(name));
            if (body != null) {
                Files.writeString(data.resolve(name), body);
            }
        }
        // The server binds a fixed port, so the old one has to stop before the new one can bind.
        server.stop(0);
        server = QuestionServer.start(data);
    }
}
