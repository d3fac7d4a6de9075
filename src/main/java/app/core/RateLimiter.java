/*
 * Limits how often a named action may run. tryAcquire spends one token when at least one is
 * available; otherwise it logs a warning naming the action and returns false. The bucket holds up
 * to 60 tokens and gains one per 2000 ms of clock time, counted fractionally. All state is read
 * and written under a single lock, so concurrent callers see one consistent count.
 */
package app.core;

// Token bucket: one token is refilled per interval, up to the maximum.
public final class RateLimiter {
    private final int maxTokens;
    private double tokens;
    private long lastRefill;
    private final Object lock;
    private final long refillIntervalMillis;
    private final String name;
    private final util.Clock clock;

    private RateLimiter(int i, long j, String str, util.Clock clock) {
        this.lock = new Object();
        this.maxTokens = 60;
        // The bucket starts full, so the first 60 calls succeed without any refill.
        this.tokens = (double) this.maxTokens;
        this.refillIntervalMillis = 2000;
        this.name = str;
        this.clock = clock;
    }

    public RateLimiter(String str, util.Clock clock) {
        this(60, 2000, str, clock);
    }

    public final boolean tryAcquire() {
        synchronized (this.lock) {
            long now = this.clock.currentTimeMillis();
            // Refill is skipped while the bucket is full, so time spent full never banks extra
            // tokens.
            if (this.tokens < ((double) this.maxTokens)) {
                double elapsed = (double) (now - this.lastRefill);
                double interval = (double) this.refillIntervalMillis;
                elapsed /= interval;
                if (elapsed > 0.0d) {
                    this.tokens = Math.min((double) this.maxTokens, this.tokens + elapsed);
                }
            }
            // lastRefill moves on every call, including refused ones, so each call credits only
            // the time since the previous call. It starts at 0, but it is not read until the
            // bucket has dropped below full, and by then an earlier call has set it.
            this.lastRefill = now;
            // For example, after 60 quick calls the bucket holds 0 tokens. A call 3000 ms later
            // adds 3000/2000 = 1.5 tokens, succeeds, and leaves 0.5.
            if (this.tokens >= 1.0d) {
                this.tokens -= 1.0d;
                return true;
            }
            String str = this.name;
            Logging.warning(new StringBuilder(String.valueOf(str).length() + 34).append("Excessive ").append(str).append(" detected; call ignored.").toString());
            return false;
        }
    }
}
