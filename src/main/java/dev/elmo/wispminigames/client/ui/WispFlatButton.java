/*
 * Empty holder: it has no members, and its private constructor blocks instantiation.
 */
package dev.elmo.wispminigames.client.ui;

final class WispFlatButton {
    private WispFlatButton() {
    }
}
