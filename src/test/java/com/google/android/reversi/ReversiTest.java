/*
 * Each test starts the Reversi activity through ReversiDriver, either fresh or on a game written
 * to the preferences, drives it with taps, keys, trackball events, menu items and dialog buttons,
 * and checks what the board saves and draws. Tests that hand the move to the engine call
 * awaitEngine before reading anything, because the engine answers on another thread and posts its
 * result to the main looper. Discs are counted with Long.bitCount over the saved white and black
 * masks; each move adds one disc, so four start discs plus a user move and a reply make six.
 */
package com.google.android.reversi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job, each from the Reversi activity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class ReversiTest extends ReversiDriver {

  @Test
  public void startShowsOpeningDialogAndStartPosition() {
    Reversi reversi = start();
    // The board view must sit inside the MainView container of the layout.
    assertSame(reversi.findViewById(R.id.MainView), reversi.board.getParent());
    assertEquals(reversi.getString(R.string.opening_message), shadowOf(alert()).getMessage());
    List<String> texts = texts(reversi.board);
    assertTrue(texts.contains("Reversi for Android"));
    assertTrue(texts.contains(reversi.getString(R.string.black_tm)));
    click(alert(), DialogInterface.BUTTON_NEGATIVE);
    // The negative button turns the opening dialog off, and toggleStartDialog(false) reads the
    // setting back without changing it.
    assertFalse(reversi.board.toggleStartDialog(false));
  }

  @Test
  public void tapOnLegalSquarePlaysItAndEngineAnswers() throws Exception {
    Reversi reversi = start();
    // Square 0 is not a legal opening move, so the tap must change nothing; square 19 is legal.
    tap(reversi.board, 0);
    assertEquals(START_WHITE | START_BLACK, discs(reversi.board));
    tap(reversi.board, 19);
    awaitEngine(reversi.board);
    assertTrue((discs(reversi.board) & 1L << 19) != 0);
    assertEquals(6, Long.bitCount(discs(reversi.board)));
    assertTrue(shows(reversi, R.string.opening));
  }

  @Test
  public void letterKeyPlaysTheSquareLabelledWithIt() {
    Reversi reversi = start();
    List<String> labels = new ArrayList<>(texts(reversi.board));
    labels.removeIf(text -> !text.contains("@"));
    // Labels go to the legal squares in increasing order, so key C plays square 37 for black.
    assertEquals(Arrays.asList("A@19", "B@26", "C@37", "D@44"), labels);
    key(reversi, KeyEvent.KEYCODE_C);
    assertTrue((saved(reversi.board).getLong("black", 0) & 1L << 37) != 0);
  }

  @Test
  public void cursorKeysAndTrackballMoveAndTapTheCursor() {
    // Level 0 keeps the engine out, so after the cursor plays square 19 for black, the trackball's
    // step right and press play square 20 for white.
    Reversi reversi = startAt(START_WHITE, START_BLACK, false, PLAY, 0);
    for (int code : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
        KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
      key(reversi, code);
    }
    assertTrue((saved(reversi.board).getLong("black", 0) & 1L << 19) != 0);
    reversi.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 0, 0));
    reversi.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    assertTrue((saved(reversi.board).getLong("white", 0) & 1L << 20) != 0);
  }

  @Test
  public void undoTakesBackOneMoveAtATime() throws Exception {
    Reversi reversi = start();
    // Button0 is undo; before any move it can only report that nothing is left to take back.
    click(reversi.findViewById(R.id.Button0));
    assertTrue(shows(reversi, R.string.no_undo));
    tap(reversi.board, 19);
    awaitEngine(reversi.board);
    // Undo removes only the engine's reply, leaving five discs; menu item 1 then takes back the
    // user's move as well.
    key(reversi, 72);
    assertEquals(5, Long.bitCount(discs(reversi.board)));
    assertTrue(shows(reversi, R.string.undid));
    select(reversi, 1);
    assertEquals(START_BLACK, saved(reversi.board).getLong("black", 0));
    assertEquals(START_WHITE, saved(reversi.board).getLong("white", 0));
  }

  @Test
  public void newGameAsksFirstAndRestartKeyDoesNot() throws Exception {
    Reversi reversi = start();
    tap(reversi.board, 19);
    awaitEngine(reversi.board);
    // Menu item 0 and the space key both ask before starting a new game, and only the positive
    // button restarts; key 81 restarts without asking.
    select(reversi, 0);
    assertEquals(reversi.getString(R.string.new_query), shadowOf(alert()).getMessage());
    click(alert(), DialogInterface.BUTTON_NEGATIVE);
    assertEquals(6, Long.bitCount(discs(reversi.board)));
    key(reversi, KeyEvent.KEYCODE_SPACE);
    click(alert(), DialogInterface.BUTTON_POSITIVE);
    assertEquals(START_WHITE | START_BLACK, discs(reversi.board));
    tap(reversi.board, 19);
    awaitEngine(reversi.board);
    key(reversi, 81);
    assertEquals(START_WHITE | START_BLACK, discs(reversi.board));
    // The user has the move again, as at a fresh start, and the engine answers it.
    assertFalse(saved(reversi.board).getBoolean("wtm", true));
    tap(reversi.board, 19);
    awaitEngine(reversi.board);
    assertEquals(6, Long.bitCount(discs(reversi.board)));
  }

  @Test
  public void switchSideHandsTheMoveToTheEngine() throws Exception {
    Reversi reversi = startAt(START_WHITE, START_BLACK, false, PLAY, 1);
    // Menu item 2 gives the user white, so the engine moves for black: two discs plus the placed
    // one and the one an opening move flips make four, and white is then to move.
    select(reversi, 2);
    assertEquals(reversi.getString(R.string.now_black), ShadowToast.getTextOfLatestToast());
    awaitEngine(reversi.board);
    assertEquals(4, Long.bitCount(saved(reversi.board).getLong("black", 0)));
    assertTrue(saved(reversi.board).getBoolean("wtm", false));
  }

  @Test
  public void forcedPassWaitsForTapThenPlayGoesOn() throws Exception {
    // The engine's only reply leaves black without a move, so play stops in WAIT until the user
    // acknowledges the pass with TAB; the engine then moves again and white gains discs.
    Reversi reversi = startAt(PASS_WHITE, PASS_BLACK, false, PLAY, 3);
    key(reversi, KeyEvent.KEYCODE_A);
    awaitEngine(reversi.board);
    assertEquals(WAIT, saved(reversi.board).getInt("state", -1));
    assertTrue(shows(reversi, R.string.black_tp));
    long before = saved(reversi.board).getLong("white", 0);
    key(reversi, KeyEvent.KEYCODE_TAB);
    awaitEngine(reversi.board);
    assertTrue(Long.bitCount(saved(reversi.board).getLong("white", 0)) > Long.bitCount(before));
  }

  @Test
  public void displayOptionsToggleFromMenuAndDialog() {
    Reversi reversi = start();
    Menu menu = menu(reversi);
    // Item 4 starts checked and item 7 unchecked; selecting item 7 sets the fullscreen window
    // flag, which the next start still applies.
    assertTrue(menu.findItem(4).isChecked());
    assertFalse(menu.findItem(7).isChecked());
    select(reversi, 4);
    assertFalse(menu(reversi).findItem(4).isChecked());
    select(reversi, 7);
    assertTrue((reversi.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    click(reversi.findViewById(R.id.Button1));
    // Clicking the labels checkbox in the options dialog turns labels off at once, as
    // toggleLabels(false) reads back.
    click(ShadowDialog.getLatestDialog().findViewById(R.id.o_labels));
    assertFalse(reversi.board.toggleLabels(false));
    controller.pause();
    reversi = start();
    assertTrue((reversi.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
  }

  @Test
  public void colorAndPieceChoicesChangeTheBoard() {
    Reversi reversi = start();
    select(reversi, 10);
    // Item 10 offers seven colors and item 11 two piece styles, and the index clicked is what the
    // board saves.
    assertEquals(7, alert().getListView().getAdapter().getCount());
    shadowOf(alert()).clickOnItem(3);
    assertEquals(3, saved(reversi.board).getInt("color", -1));
    select(reversi, 11);
    assertEquals(2, alert().getListView().getAdapter().getCount());
    shadowOf(alert()).clickOnItem(1);
    assertEquals(1, saved(reversi.board).getInt("pieces", -1));
  }

  @Test
  public void levelMenuAndSpinnerSetTheLevelAndLevelZeroIsFreePlay() {
    Reversi reversi = start();
    // Menu item 15 sets level 2 and is shown checked; the options spinner has 11 entries, and
    // entry 0 sets level 0.
    select(reversi, 15);
    assertEquals(2, reversi.board.getLevel());
    assertTrue(menu(reversi).findItem(15).isChecked());
    click(reversi.findViewById(R.id.Button1));
    Spinner spinner = ShadowDialog.getLatestDialog().findViewById(R.id.o_level);
    assertEquals(11, spinner.getCount());
    spinner.setSelection(0);
    idle();
    assertEquals(0, reversi.board.getLevel());
    tap(reversi.board, 19);
    // At level 0 nothing answers the user's move, so the game stays in PLAY with white to move and
    // the board shows free play.
    assertEquals(PLAY, saved(reversi.board).getInt("state", -1));
    assertTrue(saved(reversi.board).getBoolean("wtm", false));
    assertTrue(shows(reversi, R.string.free_play));
  }

  @Test
  public void optionsDialogRunsCommandsAndCloses() {
    Reversi reversi = start();
    click(reversi.findViewById(R.id.Button1));
    Dialog options = ShadowDialog.getLatestDialog();
    assertTrue(options instanceof OptionsDialog);
    // The options dialog closes before running its new-game command, which then asks the same
    // question as menu item 0; its done button just closes it.
    click(options.findViewById(R.id.o_new));
    assertFalse(options.isShowing());
    assertEquals(reversi.getString(R.string.new_query), shadowOf(alert()).getMessage());
    click(reversi.findViewById(R.id.Button1));
    options = ShadowDialog.getLatestDialog();
    click(options.findViewById(R.id.o_done));
    assertFalse(options.isShowing());
  }

  @Test
  public void websiteOpensInBrowser() {
    Reversi reversi = start();
    // Menu item 24 and the dialog's web button must open the same address with ACTION_VIEW.
    select(reversi, 24);
    Intent intent = shadowOf(reversi).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("http://www.jqdoer.example/MISC/android.html", intent.getDataString());
    click(reversi.findViewById(R.id.Button1));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.o_web));
    assertEquals(intent.getData(), shadowOf(reversi).getNextStartedActivity().getData());
  }

  @Test
  public void pauseSavesAndNextStartRestores() throws Exception {
    Reversi reversi = start();
    // Menu item 20 sets level 7; pausing saves the game, and the next start restores the discs and
    // level and says so.
    select(reversi, 20);
    tap(reversi.board, 19);
    awaitEngine(reversi.board);
    long discs = discs(reversi.board);
    controller.pause();
    reversi = start();
    assertEquals(discs, discs(reversi.board));
    assertEquals(7, reversi.board.getLevel());
    assertTrue(shows(reversi, R.string.restored));
  }

  @Test
  public void rotationKeepsBoardAndGame() throws Exception {
    Reversi reversi = start();
    BoardView board = reversi.board;
    tap(board, 19);
    awaitEngine(board);
    long discs = discs(board);
    RuntimeEnvironment.setQualifiers("+land");
    // A landscape change must keep the same activity and board, not recreate them, with the board
    // still inside MainView.
    controller.configurationChange();
    assertSame(reversi, controller.get());
    assertSame(board, reversi.board);
    assertSame(reversi.findViewById(R.id.MainView), board.getParent());
    assertEquals(discs, discs(board));
  }

  @Test
  public void lastMoveEndsGameAndNamesWinner() {
    // Black's only move is square 0, which flips the white disc at 1; white then has no discs, so
    // the game halts and black wins.
    Reversi reversi = startAt(1L << 1, 1L << 2, false, PLAY, 3);
    key(reversi, KeyEvent.KEYCODE_A);
    assertEquals(HALT, saved(reversi.board).getInt("state", -1));
    assertTrue(shows(reversi, R.string.game_over));
    assertTrue(shows(reversi, R.string.black_wins));
  }
}
