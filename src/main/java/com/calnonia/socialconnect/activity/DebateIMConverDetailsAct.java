/*
 * Debate conversation details reuse the topic conversation screen unchanged and add no members.
 */
package com.calnonia.socialconnect.activity;

public class DebateIMConverDetailsAct extends TopicIMConverDetailsAct {


}
