/*
 * Writes the sign text into the header model at id and index, if there is a header model, then
 * notifies the adapter that all data changed.
 */
package com.calvelin.xcamera.puzzle

internal class SignTextResult(private val action: SignButtonClickAction, private val id : String, private val index : Int) : Function1<String, Unit> {

	override fun invoke(text: String) {
		action.fragment.viewModel.getHeaderModel()?.updateHeaderSign(id, index, text)
		action.fragment.adapter.notifyDataSetChanged()
	}
}
