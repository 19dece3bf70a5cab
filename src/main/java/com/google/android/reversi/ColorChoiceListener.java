package com.google.android.reversi;

import android.content.DialogInterface;

/** 
 * Defines the button choice action for color choice dialog.
 */
class ColorChoiceListener implements DialogInterface.OnClickListener {

  /** Constructs a ColorChoiceListener class.*/
  ColorChoiceListener(BoardView board) { 
    this.board = board; 
  }

  /** Handles the click */
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // whichButton is passed as the color choice index, then a redraw is queued so the new colors
    // show.
    board.setColors(whichButton);
    board.postInvalidate();
  }

  final BoardView board;
}
