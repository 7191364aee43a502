// Stand-in for the push service's opt-in answers.
package com.ad4screen.sdk;

public enum OptinType {
    NO
}
