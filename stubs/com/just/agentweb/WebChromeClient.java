// Stand-in for AgentWeb (com.just.agentweb.WebChromeClient), not on Maven Central: the chrome client handed to AgentWeb.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
