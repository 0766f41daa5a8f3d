/*
 * Text watcher that caps the name field at 10 characters and copies its text into member.userName.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.utils.getOe

class NameTextWatcher(private val editName: AppCompatEditText, private val member: MemberModel?) : TextWatcher {
	override fun afterTextChanged(s: Editable?) {
	
	}
	
	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
	
	}
	
	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		// Deletions report a count of 0, so they skip the cap and only update the name.
		if (count != 0) {
			val text = getOe(s.toString())
			// This is the last character of the whole text, wherever the cursor is.
			val newText = text.substring(0, text.length - 1)
			// Drop the last typed character once the name exceeds 10 characters
			if (text.length > 10) {
				// setText calls this method again, so a paste reaching 13 characters is cut to 12,
				// 11, then 10, where the nested call stores the name.
				editName.setText(newText)
				// The cursor is moved to the end of the shortened text.
				editName.text?.length?.let { editName.setSelection(it) }
				
				return
			}
		}
		
		member?.userName = editName.text.toString()
	}
}
