/*
 * Drives the Reversi activity through ReversiDriver, mostly from positions written to the shared
 * preferences by startAt, and checks the engine's status reports, undo and restart while the
 * engine is still searching, how far undo reaches back, how bad saves are handled, end-of-game
 * messages and dialog settings. The board's saved state is the only channel read back: awaitEngine
 * polls it until the state leaves THINK, then drains the main looper so posted updates are drawn.
 */
package com.google.android.reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules, branches and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends ReversiDriver {
  /** A middle game, the user (black) to move; the engine has many replies. */
  static final long MIDDLE_WHITE = 0x8103c60000000L, MIDDLE_BLACK = 0x6000180c0000L;

  /** Plays the user's first legal square and returns what the engine then shows. */
  String engineStatus(long white, long black, int level) throws Exception {
    // Black, the user, is to move in PLAY, so key A plays the first labelled square; the drawn
    // texts are joined with "|" so the pattern below can match one text as a whole.
    Reversi reversi = startAt(white, black, false, PLAY, level);
    key(reversi, KeyEvent.KEYCODE_A);
    awaitEngine(reversi.board);
    return String.join("|", texts(reversi.board));
  }

  @Test
  public void engineReportsHowItChoseItsMove() throws Exception {
    // At level 1 the engine picks at random; in the pass position it has exactly one legal answer.
    assertTrue(engineStatus(START_WHITE, START_BLACK, 1).contains("Random move"));
    assertTrue(engineStatus(PASS_WHITE, PASS_BLACK, 3).contains("Only reply"));
    // Its reply at 58 takes the last black disc.
    assertTrue(engineStatus(0x200010040000200L, 0x2000400040000L, 3).contains("Android will win"));
    // Each of its two replies lets black take the last white disc.
    assertTrue(engineStatus(0x1004000100000000L, 0x2800004000000000L, 3)
        .contains("Android will lose"));
    // The search report is a text of its own, so it must follow a "|" separator.
    assertTrue(engineStatus(MIDDLE_WHITE, MIDDLE_BLACK, 2).matches(".*\\|v=-?\\d+ d=\\d+ n=\\d+.*"));
  }

  @Test
  public void undoAndRestartStopTheSearchFirst() throws Exception {
    // Level 10 keeps the engine searching long enough for the undo and restart below to arrive
    // while it thinks.
    Reversi reversi = startAt(MIDDLE_WHITE, MIDDLE_BLACK, false, PLAY, 10);
    key(reversi, KeyEvent.KEYCODE_A);
    long played = discs(reversi.board);
    // During the engine's turn neither a tap nor a letter key may place a disc.
    tap(reversi.board, 0);
    key(reversi, KeyEvent.KEYCODE_B);
    assertEquals(played, discs(reversi.board));
    // The board's lock holds the engine's report back until the stop has been seen.
    synchronized (reversi.board) {
      click(reversi.findViewById(R.id.Button0));
      assertTrue(shows(reversi, R.string.stopping));
    }
    awaitEngine(reversi.board);
    // Undo took back the user's move, so the save holds the middle game as it was started.
    assertEquals(MIDDLE_WHITE, saved(reversi.board).getLong("white", 0));
    assertEquals(MIDDLE_BLACK, saved(reversi.board).getLong("black", 0));
    key(reversi, KeyEvent.KEYCODE_A);
    synchronized (reversi.board) {
      // Key 81 restarts the game, as in ReversiTest, here while a new search runs; the level must
      // survive the restart.
      key(reversi, 81);
      assertTrue(shows(reversi, R.string.stopping));
    }
    awaitEngine(reversi.board);
    assertEquals(START_WHITE | START_BLACK, discs(reversi.board));
    assertEquals(10, reversi.board.getLevel());
  }

  @Test
  public void undoWhileUserMustPassTakesBackEngineMoveAndPass() throws Exception {
    Reversi reversi = startAt(PASS_WHITE, PASS_BLACK, false, PLAY, 3);
    key(reversi, KeyEvent.KEYCODE_A);
    awaitEngine(reversi.board);
    // Key 72 is undo; after the engine's reply the user had to pass, so both the reply and the
    // pass are taken back, leaving white to move in PLAY.
    key(reversi, 72);
    SharedPreferences saved = saved(reversi.board);
    assertEquals(PLAY, saved.getInt("state", -1));
    assertEquals(0x40000000L, saved.getLong("white", 0));
    assertEquals(0x200000010204000L, saved.getLong("black", 0));
    assertTrue(saved.getBoolean("wtm", false));
    // Starting straight in WAIT leaves no move history, so undo has nothing to take back.
    reversi = startAt(PASS_WHITE, PASS_BLACK, true, WAIT, 3);
    key(reversi, 72);
    assertTrue(shows(reversi, R.string.no_undo));
  }

  @Test
  public void undoReachesBackEightMoves() {
    Reversi reversi = startAt(START_WHITE, START_BLACK, false, PLAY, 0);
    // Level 0 is free play, so key A plays for each side in turn without the engine; nine moves
    // and eight undos leave one move on the board, and a ninth undo is refused.
    for (int i = 0; i < 9; i++) {
      key(reversi, KeyEvent.KEYCODE_A);
    }
    for (int i = 0; i < 8; i++) {
      key(reversi, 72);
    }
    assertEquals(0x1000000000L, saved(reversi.board).getLong("white", 0));
    assertEquals(0x818080000L, saved(reversi.board).getLong("black", 0));
    key(reversi, 72);
    assertTrue(shows(reversi, R.string.no_undo));
  }

  @Test
  public void badSavesStartANewGame() {
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Reversi", 0);
    // A save with format 33 is refused, and so is format 34 with the state stored as a string, so
    // both starts show the start position.
    prefs.edit().putInt("format", 33).putLong("white", MIDDLE_WHITE).commit();
    assertEquals(START_WHITE | START_BLACK, discs(start().board));
    prefs.edit().putInt("format", 34).putString("state", "0").putLong("white", MIDDLE_WHITE).commit();
    assertEquals(START_WHITE | START_BLACK, discs(start().board));
    prefs.edit().clear().commit();
    // Out-of-range level, color and pieces values fall back to 3, 0 and 0.
    prefs.edit().putInt("format", 34).putInt("level", 99).putInt("color", 9).putInt("pieces", 5)
        .putLong("white", MIDDLE_WHITE).putLong("black", MIDDLE_BLACK).commit();
    SharedPreferences saved = saved(start().board);
    assertEquals(3, saved.getInt("level", -1));
    assertEquals(0, saved.getInt("color", -1));
    assertEquals(0, saved.getInt("pieces", -1));
  }

  @Test
  public void finishedGameNamesWinnerOrDraw() {
    // With 3L white has two discs against black's one, so white wins; 1L against 4L is one disc
    // each, a draw.
    assertTrue(shows(startAt(3L, 4L, false, HALT, 3), R.string.white_wins));
    assertTrue(shows(startAt(1L, 4L, false, HALT, 3), R.string.draw));
  }

  @Test
  public void showYesKeepsTheOpeningDialog() {
    Reversi reversi = start();
    AlertDialog first = alert();
    // The positive button keeps the opening dialog on, so the next start shows a fresh one with
    // the same message.
    click(first, DialogInterface.BUTTON_POSITIVE);
    controller.pause();
    start();
    assertNotSame(first, alert());
    assertEquals(reversi.getString(R.string.opening_message), shadowOf(alert()).getMessage());
  }

  @Test
  public void optionsDialogOpensWithoutChangingSettings() {
    Reversi reversi = start();
    // Passing true flips the coach setting; the false calls further down only read the settings
    // back, showing that opening the options dialog changed neither.
    reversi.board.toggleHints(true);
    click(reversi.findViewById(R.id.Button1));
    Dialog options = ShadowDialog.getLatestDialog();
    assertFalse(((CheckBox) options.findViewById(R.id.o_coach)).isChecked());
    assertTrue(((CheckBox) options.findViewById(R.id.o_labels)).isChecked());
    assertFalse(reversi.board.toggleHints(false));
    assertTrue(reversi.board.toggleLabels(false));
  }
}
