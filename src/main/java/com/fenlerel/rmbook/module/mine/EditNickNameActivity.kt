/*
 * Screen for changing the nickname, with the current name shown as the hint. Input is limited by
 * an InputFilter and a TextLengthWatcher, and the confirm button follows whether the field is
 * empty. Both the button and the keyboard's Done action send the trimmed text to
 * EditNamePresenter. When the presenter reports success through editSuccess, the screen closes.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IEditNameView
import com.fenlerel.rmbook.module.mine.presenter.EditNamePresenter
import com.fenlerel.rmbook.utils.text.TextLengthWatcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_edit_name.*

class EditNickNameActivity : AppBaseMvpActivity<EditNamePresenter>(), IEditNameView, TextView.OnEditorActionListener, View.OnClickListener {
	companion object {
		const val KEY_OLD_NAME = "name"
		fun show(activity: Activity, oldName: String) {
			val intent = Intent(activity, EditNickNameActivity::class.java)
			intent.putExtra(KEY_OLD_NAME, oldName)
			activity.startActivity(intent)
		}
	}

	var inputFilter = InputFilter { source, _, _, _, _, _ ->
		val matcher = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]").matcher(source.toString())
		return@InputFilter if (matcher.find()) "" else source
	}

	override fun editSuccess() {
		onBackPressed()
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_edit_name
	}
	override fun createPresenter(): EditNamePresenter {
		return EditNamePresenter()
	}
	override fun configToolBar(toolBar: AppToolBar?) {
		// Titles are cleared before the base toolbar setup runs, and the up arrow is enabled after
		// it.
		toolBar?.title = ""
		toolBar?.setMiddleTitle("")
		super.configToolBar(toolBar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
	}

	override fun initView(savedInstanceState: Bundle?) {
		val oldName = intent.getStringExtra(KEY_OLD_NAME)
		editName.hint = oldName
		editName.setOnEditorActionListener(this)
		editName.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// An empty field recolours the confirm button and stops clicks; any text
				// re-enables it.
				if (TextUtils.isEmpty(s)) {
					titleSureBtn.setTextColor(resources.getColor(R.color.powderBlue))
					titleSureBtn.isClickable = false
				} else {
					titleSureBtn.setTextColor(resources.getColor(R.color.charcoalGrey))
					titleSureBtn.isClickable = true
				}
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}

		})
		editName.addTextChangedListener(TextLengthWatcher())
		editName.filters = arrayOf(inputFilter)
		titleSureBtn.setOnClickListener(this)
	}

	override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			presenter.postNewName(editName.text.toString().trim())

		}
		// Returning true consumes every editor action, not only Done.
		return true
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.titleSureBtn -> {
				presenter.postNewName(editName.text.toString().trim())
			}
		}
	}

}
