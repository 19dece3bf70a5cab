package com.google.android.reversi;

import android.content.DialogInterface;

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
    // whichButton is ignored; the board is redrawn only if handleCommand reports command 81 as
    // handled.
    if (board.handleCommand(81, 0, 0, 0))
      board.postInvalidate();
  }

  final BoardView board;
}
