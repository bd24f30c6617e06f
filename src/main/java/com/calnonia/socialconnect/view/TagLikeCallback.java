/*
 * Callback for liking a tag: on success the tag view reloads the contact, and the info bar rebinds
 * its tags from the reloaded model; failure does nothing.
 */
package com.calnonia.socialconnect.view;

import com.calnonia.plugin.im.ImRequest;

import org.json.JSONObject;

class TagLikeCallback extends ImRequest.ImCallback{
            final CusRelationTagView tagView;

            TagLikeCallback(CusRelationTagView tagView) {
            this.tagView = tagView;
        }

        @Override
        public void onFailure(Object obj, String error) {
        }

        @Override
        public void onSuccess(Object obj, JSONObject jo) {
            tagView.getMobilePersonDate();
            }
            }
