/*
 * Highlights a matched pair of parentheses, then fades both highlights out on a background thread.
 * paintHighlights gives each ParenHighlight its own copy of its style, lets the parent class
 * paint, and starts a thread that runs fadeHighlights. That method lowers the background alpha of
 * each copied style in steps, reapplies the style, and finally removes both highlights. The fade
 * changes only the copies, so they must be in place before painting begins.
 */
package dravezo.sentential;

import java.awt.Color;
import java.awt.Component;

import javax.swing.text.StyleConstants;

public class ParenMatcher extends AbstractParenMatcher {

        public ParenMatcher( SententialDocument d, Component c ) {
            super( d, c );
        }

        public void paintHighlights( final ParenHighlight phClose, final ParenHighlight phOpen ) {
            // Initialize our styles.
            phClose.pHighlightStyle = phClose.copyStyle();
            phOpen.pHighlightStyle = phOpen.copyStyle();
            // Paint 'em up.
            super.paintHighlights( phClose, phOpen );
            // And fade 'em out, on a thread of its own, as the search runs on the event thread.
            new Thread() {
                public void run() {
                    fadeHighlights( phClose, phOpen );
                }
            }.start();
        }

        void fadeHighlights( ParenHighlight phClose, ParenHighlight phOpen ) {
            int cAlpha, oAlpha;
            // A null style gives alpha 0, so that side never enters the fade and its null color is
            // never dereferenced.
            Color cColor = null == phClose.pHighlightStyle ? null : StyleConstants.getBackground( phClose.pHighlightStyle );
            cAlpha = null == cColor ? 0 : cColor.getAlpha();
            Color oColor = null == phOpen.pHighlightStyle ? null : StyleConstants.getBackground( phOpen.pHighlightStyle );
            oAlpha = null == oColor ? 0 : oColor.getAlpha();
            // Each step lowers alpha by 10 and then sleeps 200 ms. An opaque 255 takes 26 steps,
            // about 5.2 seconds, to reach 0.
            int diff = 10;
            // Lower the alpha of both highlights step by step until they are gone.
            while ( cAlpha > 0 || oAlpha > 0 ) {
                cAlpha = Math.max( cAlpha - diff, 0 );
                oAlpha = Math.max( oAlpha - diff, 0 );
                // At 0 the style is not reapplied, so the last visible alpha stays until
                // removeHighlights clears both highlights.
                if ( 0 < cAlpha ) {
                    cColor = new Color( cColor.getRed(), cColor.getGreen(), cColor.getBlue(), cAlpha );
                    StyleConstants.setBackground( phClose.pHighlightStyle, cColor );
                    phClose.setStyle( phClose.pHighlightStyle, false, false );
                }
                if ( 0 < oAlpha ) {
                    oColor = new Color( oColor.getRed(), oColor.getGreen(), oColor.getBlue(), oAlpha );
                    StyleConstants.setBackground( phOpen.pHighlightStyle, oColor );
                    phOpen.setStyle( phOpen.pHighlightStyle, false, false );
                }
                try {
                    Thread.sleep( 200 );
                } catch ( InterruptedException e ) {
                    // No matter
                }
            }
            removeHighlights( phClose, phOpen );
        }

    }
