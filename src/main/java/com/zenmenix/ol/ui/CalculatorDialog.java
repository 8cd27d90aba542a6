/*
 * Runs a simple calculator in a PopupWindow, keeping the shown number as the display text and
 * reparsing it into a BigDecimal on every click. Digit and point keys build the display, and
 * restart decides whether the next key replaces the text or appends to it. An operator key stores
 * the display in operator1, records the operation in symbol and sets restart. The = key combines
 * operator1 with the current display, rounds to five decimals and passes the string to formatStr,
 * which trims trailing zeros before showing it.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmenix.ol.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalculatorDialog implements View.OnClickListener {
	private PopupWindow mPopWindow;
	private Context mContext;
	private TextView txt;
	private BigDecimal value;
	Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_10, btn_11, btn_12, btn_13, btn_14, btn_15, btn_16, btn_17, btn_18, btn_19, btn_20, btn_21, btn_22, btn_23;
	int symbol;  //符号
	BigDecimal operator1, operator2; //操作数
	/**
	 * When true the next digit replaces the display instead of appending; it is set after an
	 * operator, =, percent or CE.
	 */
	boolean restart;
	int front;

	public CalculatorDialog(Context context) {
		this.mContext = context;
		initWindow();
	}

	/*初始化窗口*/
	public void initWindow() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.activity_calculator, null);
		/*初始化PopupWindow*/
		mPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setContentView(view);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());//必须实例化一个空的BitmapDrawable，否则没有办法点击其他位置和按返回键退出popwindow
		mPopWindow.setFocusable(true);/*PopupWindow弹出后，所有的触屏和物理按键都由PopupWindow处理。其他任何事件的响应只能是在PopupWindow消失后。
								设置其他控件不可触发要同时设置setOutsideTouchable和setBackgroundDrawable才会生效。*/
		mPopWindow.setOutsideTouchable(true); /*设置非PopupWindow区域可触摸*/

		//初始化数据
		operator1 = BigDecimal.valueOf(0);
		operator2 = BigDecimal.valueOf(0);
		restart = true;
		front = 0;

		txt = view.findViewById(R.id.textView1);
		txt.setText("0");
		btn_1 = view.findViewById(R.id.button1);
		btn_2 = view.findViewById(R.id.button2);
		btn_3 = view.findViewById(R.id.button3);
		btn_4 = view.findViewById(R.id.button4);
		btn_5 = view.findViewById(R.id.button5);
		btn_6 = view.findViewById(R.id.button6);
		btn_7 = view.findViewById(R.id.button7);
		btn_8 = view.findViewById(R.id.button8);
		btn_9 = view.findViewById(R.id.button9);
		btn_10 = view.findViewById(R.id.button10);
		btn_11 = view.findViewById(R.id.button11);
		btn_12 = view.findViewById(R.id.button12);
		btn_13 = view.findViewById(R.id.button13);
		btn_14 = view.findViewById(R.id.button14);
		btn_15 = view.findViewById(R.id.button15);
		btn_16 = view.findViewById(R.id.button16);
		btn_17 = view.findViewById(R.id.button17);
		btn_18 = view.findViewById(R.id.button18);
		btn_19 = view.findViewById(R.id.button19);
		btn_20 = view.findViewById(R.id.button20);
		btn_21 = view.findViewById(R.id.button21);
		btn_22 = view.findViewById(R.id.button22);
		btn_23 = view.findViewById(R.id.button_23);
		view.findViewById(R.id.iv_close).setOnClickListener(this);

		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		btn_8.setOnClickListener(this);
		btn_9.setOnClickListener(this);
		btn_10.setOnClickListener(this);
		btn_11.setOnClickListener(this);
		btn_12.setOnClickListener(this);
		btn_13.setOnClickListener(this);
		btn_14.setOnClickListener(this);
		btn_15.setOnClickListener(this);
		btn_16.setOnClickListener(this);
		btn_17.setOnClickListener(this);
		btn_18.setOnClickListener(this);
		btn_19.setOnClickListener(this);
		btn_20.setOnClickListener(this);
		btn_21.setOnClickListener(this);
		btn_22.setOnClickListener(this);
		btn_23.setOnClickListener(this);
		// Clicks on the root view also reach onClick; they match no case, so only the parse at its
		// start runs.
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The display is parsed before the key is handled, so value holds the number shown before
		// this click; a lone "-" cannot be parsed, so value keeps its previous number.
		String temp_str = (String) txt.getText(); //操作数字符串
		if (!TextUtils.equals("-", temp_str)) {
			value = new BigDecimal(temp_str);
		}

		switch (v.getId()) {
			case R.id.iv_close:
				dismiss();
				break;
			case R.id.button1:
				if (restart) {
					txt.setText("1");
					restart = false;
				} else {
					txt.setText(temp_str + "1");
				}
				break;
			case R.id.button2:
				if (restart) {
					txt.setText("2");
					restart = false;
				} else {
					txt.setText(temp_str + "2");
				}
				break;
			case R.id.button3:
				if (restart) {
					txt.setText("3");
					restart = false;
				} else {
					txt.setText(temp_str + "3");
				}
				break;
			case R.id.button4:
				if (restart) {
					txt.setText("4");
					restart = false;
				} else {
					txt.setText(temp_str + "4");
				}

				break;
			case R.id.button5:
				if (restart) {
					txt.setText("5");
					restart = false;
				} else {
					txt.setText(temp_str + "5");
				}
				break;
			case R.id.button6:
				if (restart) {
					txt.setText("6");
					restart = false;
				} else {
					txt.setText(temp_str + "6");
				}
				break;
			case R.id.button7:
				if (restart) {
					txt.setText("7");
					restart = false;
				} else {
					txt.setText(temp_str + "7");
				}
				break;
			case R.id.button8:
				if (restart) {
					txt.setText("8");
					restart = false;
				} else {
					txt.setText(temp_str + "8");
				}
				break;
			case R.id.button9:
				if (restart) {
					txt.setText("9");
					restart = false;
				} else {
					txt.setText(temp_str + "9");
				}
				break;
			// When restart is set the point starts a new number "0.". Otherwise it is appended
			// (a bare "-" becomes "-0."). It then clears restart so later digits extend the number.
			case R.id.button17:  //小数点
				if (restart) {
					txt.setText("0.");
				} else if (!temp_str.contains(".")) {
					txt.setText((TextUtils.equals("-", temp_str) ? "-0" : temp_str) + ".");
				}
				restart = false;
				break;
			// Zero does not clear restart, so repeated zeros after an operator keep replacing the
			// display with "0" instead of building "000".
			case R.id.button10:
				if (restart) {
					txt.setText("0");
				} else {
					txt.setText(temp_str + "0");
				}
				break;
			// Operator keys only store the left operand and the operation; nothing is computed
			// until =. button11, button12, button14 and button15 give symbol 1 to 4, which the =
			// case treats as add, subtract, multiply and divide.
			case R.id.button11:
				symbol = 1;
				operator1 = value;
				restart = true;
				break;
			case R.id.button12:
				symbol = 2;
				operator1 = value;
				restart = true;
				break;
			case R.id.button14:
				symbol = 3;
				operator1 = value;
				restart = true;

				break;
			case R.id.button15:
				symbol = 4;
				operator1 = value;
				restart = true;
				break;
			// Toggles the sign: "0" becomes a bare "-" waiting for digits, a negative number loses
			// its minus (a bare "-" goes back to "0"), and any other number gets a leading minus,
			// e.g. "12" becomes "-12".
			case R.id.button13:  // + -
				restart = false;
				if (TextUtils.equals(temp_str, "0")) {
					txt.setText("-");
					break;
				}
				if (temp_str.contains("-")) {
					String positive = temp_str.replace("-", "");
					txt.setText(TextUtils.isEmpty(positive) ? "0" : positive);
					break;
				}
				txt.setText("-" + temp_str);
				break;
			// Only the display and restart are reset; operator1 and symbol keep their values.
			case R.id.button16: // CE
				txt.setText("0");
				restart = true;
				break;
			case R.id.button18: // =

				// operator1 and symbol stay unchanged, so pressing = again repeats the operation
				// on the new result, e.g. 2 + 3 = shows 5 and a second = shows 7.
				restart = true;
				switch (symbol) {
					case 1:   //+
						String temp = String.valueOf(operator1.add(value).setScale(5, RoundingMode.HALF_UP));
						formatStr(temp);
						break;
					case 2:  //-
						temp = String.valueOf(operator1.subtract(value).setScale(5, RoundingMode.HALF_UP));
						formatStr(temp);
						break;
					case 3:   //*
						// e.g. 0.1 times 0.2 gives 0.02, scaled to "0.02000" and shown by
						// formatStr as "0.02".
						temp = String.valueOf(operator1.multiply(value).setScale(5, RoundingMode.HALF_UP));
						formatStr(temp);
						break;
					case 4:
						// Division rounds half down at 5 places, while the other operations round
						// half up. e.g. 1 / 3 shows "0.33333". A zero divisor leaves the display as it is.
						if (value.signum() == 0) {
							break;
						}
						temp = String.valueOf(operator1.divide(value, 5, BigDecimal.ROUND_HALF_DOWN));
						formatStr(temp);
						break;
				}
				break;
			case R.id.button_23:
				symbol = 9;
				// Percent divides the shown number by 100 at once without touching operator1, e.g.
				// 25 becomes "0.25000" and is shown as "0.25".
				String temp = String.valueOf(value.divide(BigDecimal.valueOf(100)).setScale(5, RoundingMode.HALF_UP));
				formatStr(temp);
				restart = true;
				break;
			case R.id.button19:
				symbol = 5;
				operator1 = value;
				restart = true;

				break;
			case R.id.button20:
				symbol = 6;
				restart = true;

				break;
			case R.id.button21:
				symbol = 7;
				restart = true;

				break;
			case R.id.button22:
				symbol = 8;
				restart = true;

				break;
		}

	}

	/*显示PopupWindow*/
	public void show(View parent) {
		// Opens the popup below parent only when it is not already showing; a RuntimeException
		// from showing is discarded.
		if (mPopWindow != null && !mPopWindow.isShowing()) {
			try {
				mPopWindow.showAsDropDown(parent);
			} catch (RuntimeException e) {
			}
		}
	}

	/*隐藏PopupWindow*/
 	public void dismiss() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	/*格式化显示的数字*/
	private void formatStr(String str) {
		// The "a" marks the end of the string, so each contains check matches only trailing zeros;
		// branches run from the longest run down and the first match wins. Every caller passes a
		// number with five decimals, e.g. "3.00000" loses ".00000" and becomes "3", while
		// "1.23400" loses "00" and becomes "1.234". The last branch just drops the marker.
		String temp = str + "a";
		if (temp.contains(".00000a")) {
			temp = temp.replace(".00000a", "");
		} else if (temp.contains("0000a")) {
			temp = temp.replace("0000a", "");
		} else if (temp.contains("000a")) {
			temp = temp.replace("000a", "");
		} else if (temp.contains("00a")) {
			temp = temp.replace("00a", "");
		} else if (temp.contains("0a")) {
			temp = temp.replace("0a", "");
		} else if (temp.contains("a")) {
			temp = temp.replace("a", "");
		}
		txt.setText(temp);
	}
}
