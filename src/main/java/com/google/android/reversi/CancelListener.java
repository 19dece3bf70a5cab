package com.google.android.reversi;

import android.content.DialogInterface;

/** 
 * Defines an empty button choice action.
 */
class CancelListener implements DialogInterface.OnClickListener {

  /** Constructs a CancelListener class.*/
  CancelListener(BoardView board) { 
    this.board = board; 
  }

  /** Handles the click */
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // Empty.
  }

  /**
   * A click does nothing beyond the dialog's own closing; the board is kept to match the other
   * listeners' constructors.
   */
  final BoardView board;
}
