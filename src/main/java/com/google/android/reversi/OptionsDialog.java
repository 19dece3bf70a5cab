/*
 * Shows a title-less dialog whose buttons, check boxes and level spinner pass each choice on to
 * the owning Reversi activity. onCreate inflates R.layout.options. It sets each check box from the
 * boolean the board's matching toggle method returns when called with false, and sets the spinner
 * from getLevel. Only then does it attach this object as the listener. Button clicks close the
 * dialog and call handleMenuAction with the same ids the options menu uses. Check box changes call
 * ids 4 to 9, which flip the board setting, and a spinner pick sets the level directly.
 */
package com.google.android.reversi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

/** 
 * Provides an options dialog with a series of buttons.
 */
class OptionsDialog extends Dialog implements 
    View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
  
  /** Construct dialog with reference to main Reversi app. */
  public OptionsDialog(Reversi r, Context c) {
    super(c); 
    reversi = r;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // isChecked is never read: each id reaches a handleMenuAction case that calls the board toggle
    // with true, so box and board agree only because onCreate started the box from the board's
    // current value.
    switch (buttonView.getId()) {
    case R.id.o_coach: reversi.handleMenuAction(4); break;
    case R.id.o_labels: reversi.handleMenuAction(5); break;
    case R.id.o_gradient: reversi.handleMenuAction(6); break;
    case R.id.o_full: reversi.handleMenuAction(7); break;
    case R.id.o_start: reversi.handleMenuAction(8); break;
    case R.id.o_animation: reversi.handleMenuAction(9); break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    // Every command closes the dialog before acting; ids 10 and 11 then let the board show its
    // color or piece set choice, and 24 opens the website.
    case R.id.o_new: dismiss(); reversi.handleMenuAction(0); break;
    case R.id.o_undo: dismiss(); reversi.handleMenuAction(1); break;
    case R.id.o_switch: dismiss(); reversi.handleMenuAction(2); break;
    case R.id.o_color: dismiss(); reversi.handleMenuAction(10); break;
    case R.id.o_piece: dismiss(); reversi.handleMenuAction(11); break;
    case R.id.o_web: dismiss(); reversi.handleMenuAction(24); break;
    case R.id.o_done: dismiss(); break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Remove windowTitle.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Create content.
    setContentView(R.layout.options);

    // Commands.
    findViewById(R.id.o_new).setOnClickListener(this);
    findViewById(R.id.o_undo).setOnClickListener(this);
    findViewById(R.id.o_switch).setOnClickListener(this);
    findViewById(R.id.o_color).setOnClickListener(this);
    findViewById(R.id.o_piece).setOnClickListener(this);
    findViewById(R.id.o_web).setOnClickListener(this);
    findViewById(R.id.o_done).setOnClickListener(this);

    // Options.
    CheckBox chi = findViewById(R.id.o_coach);
    // Each box is checked before its listener is attached, so seeding it does not fire
    // onCheckedChanged and flip the board setting.
    chi.setChecked(reversi.board.toggleHints(false));
    chi.setOnCheckedChangeListener(this);
    CheckBox chl = findViewById(R.id.o_labels);
    chl.setChecked(reversi.board.toggleLabels(false));
    chl.setOnCheckedChangeListener(this);
    CheckBox chg = findViewById(R.id.o_gradient);
    chg.setChecked(reversi.board.toggleWood(false));
    chg.setOnCheckedChangeListener(this);
    CheckBox chf = findViewById(R.id.o_full);
    chf.setChecked(reversi.board.toggleFullScreen(false));
    chf.setOnCheckedChangeListener(this);
    CheckBox chs = findViewById(R.id.o_start);
    chs.setChecked(reversi.board.toggleStartDialog(false));
    chs.setOnCheckedChangeListener(this);
    CheckBox cha = findViewById(R.id.o_animation);
    cha.setChecked(reversi.board.toggleAnimation(false));
    cha.setOnCheckedChangeListener(this);

    // Skill levels.
    String[] listLevel = reversi.getResources().getStringArray(R.array.level_choice);
    Spinner sp = findViewById(R.id.o_level);
    ArrayAdapter<String> ad = new ArrayAdapter<String>(
        reversi, android.R.layout.simple_spinner_item, listLevel);
    sp.setAdapter(ad);
    // The level is used directly as the spinner position, so level values must index
    // R.array.level_choice; a selection event for this first position only sets the same level
    // again.
    sp.setSelection(reversi.board.getLevel());
    sp.setOnItemSelectedListener(this);
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // position is the index into level_choice and is passed on unchanged; the Reversi level menu
    // uses the same numbers plus 13.
    reversi.board.setLevel(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // Empty.
  }

  // Outer reference to Reversi object.
  final Reversi reversi;
}
