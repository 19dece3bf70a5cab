package com.google.android.reversi;

import android.content.DialogInterface;

/** 
 * Defines the button choice action for start screen dialog.
 */
class StartScreenListener implements DialogInterface.OnClickListener {

  /** Constructs a StartScreenListener class.*/
  StartScreenListener(BoardView board) { 
    this.board = board; 
  }

  /** Handles the click */
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // Flips the start screen setting, the same toggle as menu id 8; no redraw follows.
    board.toggleStartDialog(true);
  }

  final BoardView board;
}
