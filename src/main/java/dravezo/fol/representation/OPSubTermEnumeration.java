package dravezo.fol.representation;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class is used to enumerate the subterms of a term. It differs from
 * formula enumeration in the return results. We do not know what we're going
 * to be gathering from subterms of a term. For this reason, ordered term
 * occurs are returned. This allow us to replace the term.
 */
public class OPSubTermEnumeration implements Enumeration {

        /** list of terms to enumerate */
        private OPTermList _fTerms = null;
    
        /** index of next element */
        private int _fNextElement = 0;

        /** enumeration of subterms */
        private OPSubTermEnumeration _fSubTermEnumeration = null;

        /** nesting level of the terms, 0 for top-level terms */
        private int _fLevel;

        /**
         * Construct an OPSubTermEnumeration
         *
         * @param terms a term list
         */
        public OPSubTermEnumeration(OPTermList terms) {
                this(terms, 0);
        }

        /**
         * Construct an OPSubTermEnumeration
         *
         * @param terms a term list
         * @param level level
         */
        public OPSubTermEnumeration(OPTermList terms, int level) {
                _fTerms = terms;
                _fLevel = level;
        }

        /**
         * Are there any more elements
         *
         * @return true if there are more components
         */
        public boolean hasMoreElements() {
                // More elements remain while either top-level terms are left or the current
                // compound still has subterms.
                return _fNextElement < _fTerms.count() ||
            (null != _fSubTermEnumeration && _fSubTermEnumeration.hasMoreElements());
        }

        /**
         * Get the next subterm OPTermOccurrence
         *
         * @return the next subterm
         * @exception NoSuchElementException if there are no more elements
         */
        public Object nextElement() throws NoSuchElementException {
                if(hasMoreElements()) {
                        OPTermOccurrence to;
                        // Terms come out in preorder, each before its subterms. Only OPCompound
                        // arguments are descended into.
                        if(null == _fSubTermEnumeration ||
               !_fSubTermEnumeration.hasMoreElements()) {
                                OPTerm t = _fTerms.termAt(_fNextElement++);
                                if(t instanceof OPCompound) {
                                        _fSubTermEnumeration = new OPSubTermEnumeration(((OPCompound)t).getArguments(), _fLevel+1);
                                } else {
                                        _fSubTermEnumeration = null;
                                }
                                // The path is given length level + 1. Each enclosing enumeration
                                // fills in its own component as the occurrence passes out through
                                // it.
                                to = new OPTermOccurrence(t, _fLevel + 1);
                        } else {
                                // Safe since _fSubTermEnumeration returns Occurrences
                                to = (OPTermOccurrence)_fSubTermEnumeration.nextElement();
                        }
                        // _fNextElement - 1 is the index of the top-level term now being walked.
                        // For example, the second argument of the first term gets the path [0, 1].
                        to.setPathComponent(_fLevel, _fNextElement-1);
                        return to;
                }
                throw new NoSuchElementException("in OPSubTermEnumeration");
        } //nextElement()

} //OPSubTermEnumeration
