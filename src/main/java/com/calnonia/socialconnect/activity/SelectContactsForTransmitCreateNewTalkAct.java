/*
 * A variant of the create-talk-group picker for choosing where to forward something: choosing a
 * group or a single contact returns it as the activity result instead of opening a chat. The
 * contact list comes from the account's mutual-follow list, loaded asynchronously and
 * de-duplicated by account id, and this screen has no search bar. A room created in the screen
 * started with request code 1000 is passed back to this screen's caller unchanged.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import account.AccountManager;

import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectContactsForTransmitCreateNewTalkAct extends SelectFriendToCreateTalkGroupAct {
   private AbsFilter filter;

   /**
    * Returns the room's name, id and icon with privacy value 6, then closes.
    */
   @Override
   protected void enterGroupChat(long groupId, String session, VirtualHomeInfo room) {
      Intent intent = new Intent();
      intent.putExtra("RETURN_ROOM_NAME", room.getName());
      intent.putExtra("RETURN_ROOM_ID", groupId);
      intent.putExtra("RETURN_ROOM_LOGO", room.getIcon());
      intent.putExtra("RETURN_ROOM_PRIVACY", 6);
      this.setResult(RESULT_OK, intent);
      this.finish();
   }

   @Override
   protected void openPrivateChat(CloudContact cloudContact) {
      Intent intent = new Intent();
      intent.putExtra("RETURN_CLOUD_CONTACT", cloudContact);
      this.setResult(RESULT_OK, intent);
      this.finish();
   }

   @Override
   protected boolean isSameContact(CloudContact itemContact, CloudContact contact) {
      return itemContact.getAccountId() == contact.getAccountId();
   }

   @Override
   protected boolean isContactSelected(CloudContact contact) {
      for(int i = 0; i < this.selectedContacts.size(); ++i) {
         if (this.isSameContact(contact, (CloudContact)this.selectedContacts.get(i))) {
            return true;
         }
      }

      return false;
   }

   /**
    * Left empty, so this screen shows no search bar.
    */
   @Override
   protected void initSearchViews() {
   }

   @Override
   protected void loadContacts() {
      // Cleared at once, so the list stays empty until the request succeeds, and stays empty if it
      // fails.
      this.contactList.clear();
      // The member list is taken from roomInfo only when a room id was given.
      if (this.roomId > 0L) {
         this.memberList = this.roomInfo.getMemberList();
      }

      ContactHelper.requestMutualFollowList(AccountManager.getInstance().getAccountId(), 1, new ImCallback() {
         @Override
         public void onSuccess(Object userObject, JSONObject jobResponse) {
            // Keying by account id collapses duplicate entries, and a later entry replaces an
            // earlier one. Every contact is marked as followed.
            HashMap map = new HashMap();
            JSONArray jArray = JsonReflector.extractValue(jobResponse, "list", JSONArray.class);
            if (jArray.length() >= 0) {
               for(int i = 0; i < jArray.length(); ++i) {
                  try {
                     JSONObject jObj = jArray.optJSONObject(i);
                     CloudContact curContact = CloudContact.toCloudContact(jObj);
                     curContact.setConcern(true);
                     map.put(curContact.getAccountId(), curContact);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }

            // Order comes from HashMap values and is unspecified.
            ArrayList list = new ArrayList(map.values());
            SelectContactsForTransmitCreateNewTalkAct.this.contactList.clear();
            SelectContactsForTransmitCreateNewTalkAct.this.contactList.addAll(list);
            SelectContactsForTransmitCreateNewTalkAct.this.refreshList();
         }

         @Override
         public void onFailure(Object userObject, String msg) {
         }
      });
   }

   /**
    * The filter is read before super handles the rest of the bundle.
    */
   @Override
   protected void readIntentExtras(Bundle bundle) {
      if (bundle != null) {
         this.filter = (AbsFilter)bundle.getSerializable("ARG_FILTER");
      }

      super.readIntentExtras(bundle);
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      // Canceled or failed results are ignored and this screen stays open.
      if (resultCode != RESULT_OK) {
         return;
      }

      // Copies the room extras from the child's result into this screen's result, with 0 for a
      // missing id or privacy, then closes.
      if (requestCode == 1000) {
         Intent intent = new Intent();
         intent.putExtra("RETURN_ROOM_NAME", data.getStringExtra("RETURN_ROOM_NAME"));
         intent.putExtra("RETURN_ROOM_ID", data.getLongExtra("RETURN_ROOM_ID", 0L));
         intent.putExtra("RETURN_ROOM_LOGO", data.getStringExtra("RETURN_ROOM_LOGO"));
         intent.putExtra("RETURN_ROOM_PRIVACY", data.getIntExtra("RETURN_ROOM_PRIVACY", 0));
         intent.putExtra("RETURN_ROOM_SELECTLIST", data.getSerializableExtra("RETURN_ROOM_SELECTLIST"));
         this.setResult(RESULT_OK, intent);
         this.finish();
      }

   }

   /**
    * Runs after super has built the adapter, whose empty view must contain tv_tip.
    */
   @Override
   protected void initSubViews() {
      super.initSubViews();
      TextView tvTip = (TextView)this.adapter.getEmptyView().findViewById(com.calnonia.socialconnect.R.id.tv_tip);
      tvTip.setText("没有互相关注的人~");
   }
}
