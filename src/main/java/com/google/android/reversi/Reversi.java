/*
 * Runs the Reversi game screen around a single BoardView, which onCreate builds from the
 * activity's private preferences. Keys, trackball events, the two image buttons, the options menu
 * and OptionsDialog all feed that board. Menu and dialog choices meet in handleMenuAction, whose
 * numeric ids match the item ids added in onCreateOptionsMenu. Settings are read back by calling
 * the board toggles with false, both for menu check marks and to apply full screen. onPause writes
 * board state to the same preferences, and onStop ends the process.
 */
package com.google.android.reversi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Android Reversi.
 */
public class Reversi extends Activity implements View.OnClickListener {

    /** Handle menu and options commands. */
    final boolean handleMenuAction(int id) {
      // Ids 0 to 2 send key codes to performCommand as if typed, 4 to 9 flip a setting, and 13 to
      // 23 pick level id minus 13 (id 15 gives level 2); any other id does nothing, yet the method
      // still returns true.
      switch (id) {
        // Standard ReversiGame commands.
        case 0: board.performCommand(KeyEvent.KEYCODE_SPACE, 0, 0, 0); break;
        // KEYCODE_RIGHT_BRACKET is also sent by the Button0 image button in onClick.
        case 1: board.performCommand(KeyEvent.KEYCODE_RIGHT_BRACKET, 0, 0, 0); break;
        case 2: board.performCommand(KeyEvent.KEYCODE_AT, 0, 0, 0); break;
        // Options.
        case 4: board.toggleHints(true); break;
        case 5: board.toggleLabels(true); break;
        case 6: board.toggleWood(true); break;
        // The toggle returns the new full screen value, which is applied to the window straight
        // away.
        case 7: setFullScreen(board.toggleFullScreen(true)); break;
        case 8: board.toggleStartDialog(true); break;
        case 9: board.toggleAnimation(true); break;
        case 10: board.showColorChoice(); break;
        case 11: board.showPieceSetChoice(); break;
        // Levels.
        case 13: case 14: case 15: case 16: case 17:
        case 18: case 19: case 20: case 21: case 22: case 23:
          board.setLevel(id - 13);
          break;
        // Website.
        case 24:
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://www.jqdoer.example/MISC/android.html")));
          break;
      }
      return true;
    }

    /** Sets full screen mode. */
    private final void setFullScreen(boolean enabled) {
      // Both branches keep the screen on and differ only in which of FLAG_FULLSCREEN and
      // FLAG_FORCE_NOT_FULLSCREEN is set and which is cleared, so the two are never left set
      // together.
      Window window = getWindow();
      if (enabled) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | 
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      // Repaint.
      board.requestLayout();
    }

    /** Verifies checksum; exits when the characters of the name do not add up. */
    private final void verifyChecksum(String name) {
      // Adds up the char values of name and ends the whole process with status 1 unless the total
      // equals 1218; an empty name totals 0 and so exits.
      int sum = 0;
      for (int i = 0; i < name.length(); i++)
        sum += name.charAt(i);
      if (sum != 1218) 
        System.exit(1);
    }

    /** Initializes the BoardView and the main layout of the views. */
    private final void setupLayout() {
      // Set content. 
      // NOTE: Removes the board view from its old parent first, so that
      //       it can be added to the newly inflated layout.
      ViewParent parent = board.getParent();
      // setupLayout runs on create and on every configuration change with the same board instance,
      // so the board must leave its old LinearLayout first; otherwise addView fails because the
      // view already has a parent.
      if (parent != null) 
        ((LinearLayout) parent).removeView(board);
      setContentView(R.layout.main);
      ((LinearLayout) findViewById(R.id.MainView)).addView(board);
      // Button0 sends the same undo key as menu id 1, and Button1 opens OptionsDialog.
      ImageButton undo = findViewById(R.id.Button0);
      ImageButton options = findViewById(R.id.Button1); 
      undo.setOnClickListener(this);
      undo.setFocusable(false); // not for tracker ball or keypad
      options.setOnClickListener(this);
      options.setFocusable(false); // not for track ball or keypad
      // Prepare to receive events.
      board.requestFocus();
    }

    /** Shows the options menu. */
    public final void showOptions() {
      // A new dialog is built on every call, so its onCreate reads the board settings again each
      // time.
      new OptionsDialog(this, this).show();
    }

    //
    // Dialog callback methods.
    //

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.Button0: board.performCommand(KeyEvent.KEYCODE_RIGHT_BRACKET, 0, 0, 0); break;
        case R.id.Button1: showOptions(); break;
      }
    }

    //
    // Activity callback methods.
    //

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The layout is inflated again for the new configuration, while the board and its game carry
      // over.
      setupLayout();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);

      // Basic commands.
      menu.add(0, 0, 0, R.string.new_game);
      // Item ids are the handleMenuAction ids; ids 3 and 12 belong to the submenu headers and
      // trigger no action.
      menu.add(0, 1, 1, R.string.undo);
      menu.add(0, 2, 2, R.string.switch_side);

      // Options.
      SubMenu options = menu.addSubMenu(3, 3, 3, R.string.options);
      options.add(3, 4, 4, R.string.move_coach).setCheckable(true);
      options.add(3, 5, 5, R.string.key_labels).setCheckable(true);
      options.add(3, 6, 6, R.string.gradient).setCheckable(true);
      options.add(3, 7, 7, R.string.full_screen).setCheckable(true);
      options.add(3, 8, 8, R.string.start_screen).setCheckable(true);
      options.add(3, 9, 9, R.string.animation).setCheckable(true);
      options.add(3, 10, 10, R.string.board_color);
      options.add(3, 11, 11, R.string.piece_set);

      // Skill levels.
      SubMenu levels = menu.addSubMenu(12, 12, 12, "Level");
      String[] listLevel = getResources().getStringArray(R.array.level_choice);
      // Level k gets item id k+13, which is why onPrepareOptionsMenu checks item getLevel()+13.
      for (int k = 0; k < listLevel.length; k++)
        levels.add(12, k + 13, k + 13, listLevel[k]);
      // Makes the level items exclusive, so checking one unchecks the rest.
      levels.setGroupCheckable(12, true, true);

      // Website link.
      menu.add(0, 24, 24, "Website");
      return true;
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
      // D-pad keys move the cursor by unit offsets and center taps it. Any other key goes to
      // performCommand and falls back to the default handling only when that returns false, so
      // done reports whether the key was handled.
      boolean done = true;
      switch (keyCode) {
	    // Directional keys move the cursor.
        case KeyEvent.KEYCODE_DPAD_UP: 
          board.moveCursor(0.0f, -1.0f); 
          break;
      case KeyEvent.KEYCODE_DPAD_DOWN: 
          board.moveCursor(0.0f, 1.0f); 
          break;
      case KeyEvent.KEYCODE_DPAD_LEFT: 
          board.moveCursor(-1.0f, 0.0f); 
          break;
      case KeyEvent.KEYCODE_DPAD_RIGHT: 
          board.moveCursor(1.0f, 0.0f); 
          break;
	    case KeyEvent.KEYCODE_DPAD_CENTER: 
          board.tapCursor();
          break;
	    default:
          if (!board.performCommand(keyCode, 0, 0, 0))
            done = super.onKeyDown(keyCode, event);
	    }
		return done;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      return handleMenuAction(item.getItemId());
    }

    @Override
    public void onPause() {
      super.onPause();
      // Save state on pause.
      SharedPreferences.Editor prefs = getPreferences(MODE_PRIVATE).edit();
      board.saveState(prefs);
      prefs.commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      // Check marks are refreshed from the board before each display, since OptionsDialog changes
      // settings without touching the menu.
      menu.findItem(4).setChecked(board.toggleHints(false));
      menu.findItem(5).setChecked(board.toggleLabels(false));
      menu.findItem(6).setChecked(board.toggleWood(false));
      menu.findItem(7).setChecked(board.toggleFullScreen(false));
      menu.findItem(8).setChecked(board.toggleStartDialog(false));
      menu.findItem(9).setChecked(board.toggleAnimation(false));
      menu.findItem(board.getLevel() + 13).setChecked(true);
      return true;
    }

    @Override
    public void onRestart() {
      super.onRestart();
    }

    @Override
    public void onResume() {
      super.onResume();
    }

    @Override
    public void onStart() {
      super.onStart();
    }

    @Override
    public void onStop() {
      // The process ends each time the activity stops, so the next launch starts again at onCreate
      // with the state saved in onPause.
      super.onStop();
      // Ensure application is shut down.
      System.exit(0);    
    }
    
    @Override
	public boolean onTrackballEvent(MotionEvent event) {
      boolean done = true;
      // ACTION_DOWN taps the cursor, and ACTION_MOVE passes the event's x and y to moveCursor, the
      // method the D-pad calls with -1, 0 or 1. Other actions go to the default handler.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          board.tapCursor();
          break;
        case MotionEvent.ACTION_MOVE:
          board.moveCursor(event.getX(), event.getY());
          break;
        default: 
          done = super.onTrackballEvent(event);
      }
      return done;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Remove windowTitle.
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      // Create board view and verify version.
      Log.d("JQD", "Reversi for Android");
      Log.d("JQD", "by Jane Q. Doer");
      // The board must exist before setupLayout adds it to the layout and before full screen is
      // applied from its stored setting.
      board = new BoardView(this, null, 0, getPreferences(MODE_PRIVATE));
      // Gets the same string as the log line above it; if its character total does not match, the
      // process exits here.
      verifyChecksum("by Jane Q. Doer");

      // Set up main UI.
      registerForContextMenu(board);
      setupLayout();
      setFullScreen(board.toggleFullScreen(false));
    }

    /**
     * Set once in onCreate; OptionsDialog reaches it through its Reversi reference.
     */
    BoardView board;
}
