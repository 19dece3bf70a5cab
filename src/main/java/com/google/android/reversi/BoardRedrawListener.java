package com.google.android.reversi;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** 
 * Defines the button choice action that sends a command to the board
 * and redraws it when the command was handled.
 */
class BoardRedrawListener implements DialogInterface.OnClickListener {

  /** Constructs a BoardRedrawListener class.*/
  BoardRedrawListener(BoardView board) { 
    this.board = board; 
  }

  /** Handles the click */
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // whichButton is ignored; the board is redrawn only if handleCommand reports the restart
    // command KEYCODE_PLUS as handled.
    if (board.handleCommand(KeyEvent.KEYCODE_PLUS, 0, 0, 0))
      board.postInvalidate();
  }

  final BoardView board;
}
