// Stand-in for the Agora RTM SDK: a failed call's details.
package io.agora.rtm;

public class ErrorInfo {
}
