package com.google.android.reversi;

import android.content.DialogInterface;

/** 
 * Defines an empty dismiss listener.
 */
class DismissListener implements DialogInterface.OnClickListener {

  /** Constructs a DismissListener class.*/
  DismissListener(BoardView board) { 
    // A click does nothing itself; the board is kept so this class takes the same constructor
    // argument as the others.
    this.board = board; 
  }

  /** Handles the click */
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // Empty listener.
  }

  final BoardView board;
}
