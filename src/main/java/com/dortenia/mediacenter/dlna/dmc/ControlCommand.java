/*
 * Declares ControlCommand, an empty package-private interface with no members.
 */
package com.dortenia.mediacenter.dlna.dmc;

interface ControlCommand {
}
