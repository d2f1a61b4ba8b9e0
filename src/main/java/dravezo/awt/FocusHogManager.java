package dravezo.awt;

/**
 * A FocusHogManager allows FocusHog objects to compete for
 * keyboard focus.
 */
public interface FocusHogManager
{
    /**
     * Each hog passes itself to ask for or give up focus, and the boolean carries the manager's
     * answer.
     */
    public boolean requestRelinquishFocus(FocusHog pFocusHog);
    public boolean requestAcquireFocus(FocusHog pFocusHog);
    public FocusHog currentFocusHog();
}
