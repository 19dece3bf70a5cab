package com.google.android.reversi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import com.android.internal.view.menu.MenuBuilder;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as Android does and reads what the board shows and saves. */
abstract class ReversiDriver {
  static final int PLAY = 0, WAIT = 1, THINK = 2, HALT = 3;
  /** View discs of the start position. */
  static final long START_WHITE = 0x1008000000L, START_BLACK = 0x810000000L;
  /** The user plays square 28 (key A), the engine's only reply leaves the user without a move. */
  static final long PASS_WHITE = 0x40200000L, PASS_BLACK = 0x200000000004000L;

  ActivityController<Reversi> controller;

  /** Starts the app as Android does. */
  Reversi start() {
    controller = Robolectric.buildActivity(Reversi.class).setup();
    return controller.get();
  }

  /** Starts the app on a saved game, with the opening dialog off. */
  Reversi startAt(long white, long black, boolean whiteToMove, int mode, int level) {
    RuntimeEnvironment.getApplication().getSharedPreferences("Reversi", 0).edit()
        .putInt("format", 34).putInt("state", mode).putBoolean("wtm", whiteToMove)
        .putLong("white", white).putLong("black", black).putLong("front", -1L)
        .putInt("level", level).putBoolean("start", false).commit();
    return start();
  }

  /** The board's state as it saves it. */
  static SharedPreferences saved(BoardView board) {
    SharedPreferences prefs = board.getContext().getSharedPreferences("probe", 0);
    SharedPreferences.Editor editor = prefs.edit();
    board.saveState(editor);
    editor.commit();
    return prefs;
  }

  static long discs(BoardView board) {
    SharedPreferences prefs = saved(board);
    return prefs.getLong("white", 0) | prefs.getLong("black", 0);
  }

  /** Waits until the engine has answered and the main thread has handled what it posted. */
  static void awaitEngine(BoardView board) throws InterruptedException {
    long end = System.currentTimeMillis() + 30000;
    while (saved(board).getInt("state", THINK) == THINK && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The texts the board draws; a key label is written as letter@square. */
  static List<String> texts(BoardView board) {
    List<String> texts = new ArrayList<>();
    int step = Math.min(board.getWidth(), board.getHeight()) >>> 3;
    Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
    board.draw(new Canvas(bitmap) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
      }

      @Override
      public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        texts.add(text.substring(start, end) + "@" + ((int) y / step * 8 + (int) x / step));
      }
    });
    return texts;
  }

  static boolean shows(Reversi reversi, int string) {
    return texts(reversi.board).contains(reversi.getString(string));
  }

  static void tap(BoardView board, int square) {
    int step = Math.min(board.getWidth(), board.getHeight()) >>> 3;
    board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
        (square % 8 + 0.5f) * step, (square / 8 + 0.5f) * step, 0));
  }

  static void key(Reversi reversi, int code) {
    reversi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
  }

  /** The options menu as Android builds and prepares it. */
  static Menu menu(Reversi reversi) {
    Menu menu = new MenuBuilder(reversi);
    reversi.onCreateOptionsMenu(menu);
    reversi.onPrepareOptionsMenu(menu);
    return menu;
  }

  static void select(Reversi reversi, int id) {
    reversi.onOptionsItemSelected(menu(reversi).findItem(id));
  }

  static void click(View view) {
    view.performClick();
    idle();
  }

  static void click(AlertDialog dialog, int button) {
    click(dialog.getButton(button));
  }

  static AlertDialog alert() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

}
