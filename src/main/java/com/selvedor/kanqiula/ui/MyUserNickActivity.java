package com.selvedor.kanqiula.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.kanqiula.R;

public class MyUserNickActivity extends BaseActivity {
	private TextView titleText;
	EditText nickEditText;
	private LinearLayout titleLeftLayout;
	private Button okButton;
	
	/**
	 * One listener serves both the OK button and the title-left layout, so it has to tell them
	 * apart by the clicked view.
	 */
	View.OnClickListener clickListener = new NickClickListener(this);

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view fields are assigned in createContentView and are null before setContentView
		// runs.
		setContentView(createContentView());
	}

	public View createContentView() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.update_nickname, null);
		nickEditText = (EditText) view.findViewById(R.id.update_nick_nickname);
		titleText = (TextView) view.findViewById(R.id.title_content);
		titleLeftLayout = (LinearLayout) view
				.findViewById(R.id.title_left_layout);
		okButton = (Button) view.findViewById(R.id.ok);
		titleText.setText(R.string.change_nick_name);
		
		okButton.setOnClickListener(clickListener);
		titleLeftLayout.setOnClickListener(clickListener);
       
		return view;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void updateNick(String nick){
		// The same nickname fills two constructor arguments. Each call starts a new task.
		new UpdateNickTask(this, this, nick, nick).execute();
	}
}
