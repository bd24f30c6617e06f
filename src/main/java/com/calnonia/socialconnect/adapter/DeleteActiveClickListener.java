/*
 * On tap, opens a confirmation dialog for deleting the given ActiveAboutHome's post. Confirming
 * hands off to DeleteConfirmListener, which sends the request, and DeleteActiveCallback then
 * reports the result.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;

import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.socialconnect.model.ActiveAboutHome;

class DeleteActiveClickListener implements View.OnClickListener {
  final CommonActiveAdapter adapter;
  final ActiveAboutHome home;

  DeleteActiveClickListener(CommonActiveAdapter adapter, ActiveAboutHome home) {
    this.adapter = adapter;
    this.home = home;
  }

  @Override
  public void onClick(View v) {
    // ActiveAboutHome 的 id 与帖子的 id 都为 0 时为无效数据，不可删除
    if (home.getId() == 0
        && (home.getPostInfo() == null || home.getPostInfo().getId() == 0)) return;
    // The dialog is built on the adapter's context, so that context must be able to show a dialog.
    new InputDialog.Builder(adapter.context)
        .setMessage("确定删除？")
        .setOkButton("删除", new DeleteConfirmListener(this))
        .create()
        .show();
  }
}
