package unnamed;

/**
 * The TimeWindow class.
 */
class TimeWindow implements TimeRange {

    final String  from;
    final String  to;
    final boolean enabled;
    final String  label;

    /**
     * Creates a time window.
     * @param from When time starts.
     * @param to When time ends.
     * @param enabled Whether the time window is enabled.
     * @param label Label of the time window.
     */
    TimeWindow(String from,
               String to,
               boolean enabled,
               String  label) {
        this.from    = from;
        this.to      = to;
        this.enabled = enabled;
        this.label   = label;
    }

    @Override
    public int getFrom() {
        // The bounds are stored as strings and parsed on every call, with 0 passed to
        // ThreadUtils.parseInt as the fallback.
        return ThreadUtils.parseInt(from,
                0);
    }

    @Override
    public int getTo() {
        return ThreadUtils.parseInt(to,
                0);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isActive() {
        // Reports active whatever enabled is, and getDate gives the current time on each call, not
        // a stored date.
        return true;
    }

    @Override
    public DateTime getDate() {
        return DateFormatter
                .now();
    }

    @Override
    public String getLabel() {
       return label;
    }
    
}
