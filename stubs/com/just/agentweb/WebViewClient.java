// Stand-in for AgentWeb (com.just.agentweb.WebViewClient): the view client handed to AgentWeb.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
