#!/usr/bin/env python3
"""Writes src/main/AndroidManifest.xml from the list of compiled components.

usage: gen_manifest.py COMPONENTS_FILE [CLASSES_DIR]   (lines "activity|service|receiver|provider FQCN", e.g. from
       scanning target/classes for concrete public Android components of src/main/java)
What the code names is kept here: the launcher, the share-in and invite filters, the school search's searchable, the routes
(action com.calnonia.action.view + lianxi_ismpbc://HOST/PATH, or a scheme of its own), provider authorities (read from each
provider's addURI calls), the remote push service's process and action.
"""
import os, re, sys
from xml.sax.saxutils import escape

PKG = 'com.calnonia.socialconnect'
SRC = 'src/main/java'
ROUTE = 'com.calnonia.action.view'
# route host/path -> the activity that handles it (from the code's own launchers)
ROUTES = {
    'chat_single/detail': 'activity.GroupSingleIMConverDetailsActivity',
    'chat_talk/detail': 'activity.TalkGroupIMConverDetailsActivity',
    'chat_room/detail': 'activity.ChatRoomIMConverDetailsAct',
    'chat/detail': 'activity.VirtualHomeIMConverDetailsAct',
    'subscribe_group/detail': 'activity.SubscribeGroupIMConverDetailsAct',
    'feedback/detail': 'activity.FeedBackIMConverDetailActivity',
    'group/main': 'activity.MainActivity',
    'group/custom_face': 'com.calnonia.plugin.im.IMCustomFaceAct',
    'group/image_browser_touch_gallery': 'activity.TouchGalleryActivity',
    'myqrcode/detail': 'activity.GroupMyQRCodeAct',
    'search/detail': 'activity.GroupRecordSearchNewAct',
    'card/template': 'activity.GroupImCardTemplateAct',
    'group_member_list/detail': 'activity.GroupMemberListAct',
    'group_member_detail/detail': 'activity.FriendDetailsActivity',
    # AppRouter.openRoomAccountDetail builds its link from the package's last part, with accountId
    'lianxi_socialconnect://socialconnect_contacts/detail': 'activity.FriendDetailsActivity',
    'ismpbc_contacts/detail': 'activity.LianXiPersonUseParentRecyclerViewActivity',
    'pic/select': 'activity.PicSelectAct',
    'pic/image_clip': 'activity.ClipImageAct',
    'media_player/detail': 'activity.FaceChatVideoPlayerAct',
    'article/article_url': 'activity.WebViewArticleDetailAct',
}


def full(name):
    return PKG + '.' + name if name.startswith('activity.') else name


def source(fqcn):
    p = os.path.join(SRC, fqcn.split('$')[0].replace('.', '/') + '.java')
    return open(p, encoding='utf-8').read() if os.path.exists(p) else ''


def main():
    comps = [l.split() for l in open(sys.argv[1]) if l.strip()]
    # the Application is named once it compiles (CLASSES_DIR holds the compiled classes)
    app = len(sys.argv) < 3 or os.path.exists(os.path.join(sys.argv[2], PKG.replace('.', '/'), 'application/GroupApplication.class'))
    routes = {}
    for hp, target in ROUTES.items():
        routes.setdefault(full(target), []).append(hp)
    out = ['<?xml version="1.0" encoding="utf-8"?>',
           '<!-- written by tools/gen_manifest.py from the compiled components -->',
           '<manifest xmlns:android="http://schemas.android.com/apk/res/android"',
           '    package="%s">' % PKG,
           '    <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="34" />',
           '    <uses-permission android:name="android.permission.INTERNET" />',
           '    <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />',
           '    <uses-permission android:name="android.permission.RECEIVE_SMS" />',
           '    <permission android:name="%s.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION" android:protectionLevel="signature" />' % PKG,
           '    <uses-permission android:name="%s.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION" />' % PKG,
           '    <application',
           '        android:name=".application.GroupApplication"' if app else '',
           '        android:label="@string/app_name"',
           '        android:theme="@style/AppTheme">']
    for kind, c in comps:
        short = c[len(PKG):] if c.startswith(PKG + '.') else c
        name = escape(short.replace('$', '$'))
        if kind == 'activity':
            body = []
            if c.endswith('.login.PreLogin'):
                body.append('<intent-filter><action android:name="android.intent.action.MAIN" />'
                            '<category android:name="android.intent.category.LAUNCHER" /></intent-filter>')
            if c.endswith('.ShareTypeActivity'):
                body.append('<intent-filter><action android:name="android.intent.action.SEND" />'
                            '<category android:name="android.intent.category.DEFAULT" />'
                            '<data android:mimeType="text/plain" /></intent-filter>')
            if c.endswith('.AcceptInViteEmptyAct'):
                body.append('<intent-filter><action android:name="android.intent.action.VIEW" />'
                            '<category android:name="android.intent.category.DEFAULT" />'
                            '<category android:name="android.intent.category.BROWSABLE" />'
                            '<data android:scheme="lianxi_ismpbc" android:host="invite" /></intent-filter>')
            if c.endswith('.SearchSchoolAct'):
                body.append('<intent-filter><action android:name="android.intent.action.SEARCH" /></intent-filter>')
                body.append('<meta-data android:name="android.app.searchable" android:resource="@xml/searchable_school" />')
            for hp in routes.get(c, []):
                scheme, hp = hp.split('://') if '://' in hp else ('lianxi_ismpbc', hp)
                host, path = hp.split('/', 1)
                body.append('<intent-filter><action android:name="%s" />'
                            '<category android:name="android.intent.category.DEFAULT" />'
                            '<data android:scheme="%s" android:host="%s" android:path="/%s" /></intent-filter>'
                            % (ROUTE, scheme, host, path))
            exported = ' android:exported="true"' if body else ''
            if body:
                out.append('        <activity android:name="%s"%s>' % (name, exported))
                out += ['            ' + b for b in body]
                out.append('        </activity>')
            else:
                out.append('        <activity android:name="%s" />' % name)
        elif kind == 'service':
            extra = ''
            if c.endswith('.RemoteCoreService'):
                extra = ' android:process=":remote"'
                out.append('        <service android:name="%s"%s>' % (name, extra))
                out.append('            <intent-filter><action android:name="com.calnonia.core.protocol.pushserver.PushMonitor" /></intent-filter>')
                out.append('        </service>')
            else:
                out.append('        <service android:name="%s" />' % name)
        elif kind == 'receiver':
            out.append('        <receiver android:name="%s" android:exported="false" />' % name)
        elif kind == 'provider':
            auths = sorted(set(re.findall(r'addURI\(\s*"([^"]+)"', source(c))))
            if auths:
                out.append('        <provider android:name="%s" android:authorities="%s" android:exported="false" />'
                           % (name, ';'.join(auths)))
    # the scanner library's capture screen (stubs/scanqr), which the code also opens as CaptureActivityDeprecated
    # (the 客厅 tab's 扫一扫, ContactSyncHelper.openQrScanner): that name is the capture screen's alias
    out.append('        <activity android:name="scanqr.zxinglibrary.android.CaptureActivity" />')
    out.append('        <activity-alias android:name="com.calnonia.plugin.qrcode.CaptureActivityDeprecated"'
               ' android:targetActivity="scanqr.zxinglibrary.android.CaptureActivity" />')
    out.append('        <provider android:name="androidx.core.content.FileProvider"'
               ' android:authorities="%s.provider" android:exported="false" android:grantUriPermissions="true">' % PKG)
    out.append('            <meta-data android:name="android.support.FILE_PROVIDER_PATHS" android:resource="@xml/file_paths" />')
    out.append('        </provider>')
    out += ['    </application>', '</manifest>', '']
    open('src/main/AndroidManifest.xml', 'w').write('\n'.join(l for l in out if l != '') + '\n')


if __name__ == '__main__':
    main()
