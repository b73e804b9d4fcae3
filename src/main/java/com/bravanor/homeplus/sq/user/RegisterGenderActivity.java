/*
 * First step of registration: tapping either gender button records the choice, marks only that
 * button selected and shows its label. Next refuses to go on until a gender is chosen, then builds
 * a new User holding only that gender, passes it as the Cst.USER extra to RegisterInfoActivity and
 * finishes this screen, so back does not return to it.
 */
package com.bravanor.homeplus.sq.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.user.model.User;
import com.bravanor.homeplus.sq.widget.NavigationBar;

/**
 * 注册: 选择性别. The chosen gender goes on to RegisterInfoActivity in a User under Cst.USER.
 */
public class RegisterGenderActivity extends BaseActivity implements View.OnClickListener {

	private NavigationBar homeTitleBar;
	private TextView genderText;
	private View manButton;
	private View womanButton;
	/**
	 * Null until a button is tapped, then User.MAN or User.WOMAN; next checks it for null.
	 */
	private String gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_gender);
		homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
		homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, getString(R.string.reg));
		genderText = (TextView) findViewById(R.id.reg_gender_text);
		manButton = findViewById(R.id.reg_gender_man);
		womanButton = findViewById(R.id.reg_gender_woman);
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		findViewById(R.id.reg_gender_next).setOnClickListener(this);
	}

	@Override
	public NavigationBar getNavigationBar() {
		return homeTitleBar;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_gender_man:
			choose(User.MAN, R.string.reg_man);
			break;
		case R.id.reg_gender_woman:
			choose(User.WOMAN, R.string.reg_woman);
			break;
		case R.id.reg_gender_next:
			if (gender == null) {
				showMessage(getString(R.string.reg_gender), BaseActivity.MessageType.error);
				return;
			}
			User user = new User();
			user.setGender(gender);
			startActivity(new Intent(this, RegisterInfoActivity.class).putExtra(Cst.USER, user));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets both buttons from the one value, so tapping man after woman clears woman; e.g.
	 * choose(User.WOMAN, R.string.reg_woman) leaves man unselected and woman selected.
	 */
	private void choose(String gender, int textId) {
		this.gender = gender;
		manButton.setSelected(User.MAN.equals(gender));
		womanButton.setSelected(User.WOMAN.equals(gender));
		genderText.setText(textId);
	}
}
