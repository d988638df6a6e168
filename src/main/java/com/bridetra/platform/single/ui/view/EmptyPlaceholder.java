/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package com.bridetra.platform.single.ui.view;

class EmptyPlaceholder {

}
