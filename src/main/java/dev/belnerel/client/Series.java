package dev.belnerel.client;

/**
 * Fixed-capacity ring buffer of samples with min/max/avg over the most recent
 * window.
 */
public class Series {
    private final double[] data;
    private int head;   // next write index
    private int size;   // number of valid samples

    public Series(int capacity) {
        // Capacity must be at least 1; with a zero-length array, push fails.
        this.data = new double[capacity];
    }

    public int size() {
        return size;
    }

    /** Add a sample, overwriting the oldest once full. */
    public void push(double v) {
        data[head] = v;
        head = (head + 1) % data.length;
        if (size < data.length) size++;
    }

    /** Most recent sample, or {@link Double#NaN} when empty. */
    public double last() {
        if (size == 0) return Double.NaN;
        // Adding data.length keeps the index non-negative when head is 0.
        return data[(head - 1 + data.length) % data.length];
    }

    /**
     * Sample {@code k} of the most recent {@code window} samples, where
     * {@code k = 0} is the oldest in the window; {@code k} is clamped to the window.
     */
    public double windowValue(int window, int k) {
        int w = Math.min(window, size);
        if (w <= 0) return Double.NaN;
        if (k < 0) k = 0;
        if (k >= w) k = w - 1;
        // Java's % can return a negative result, hence the second modulo. With capacity 8, head 2,
        // w 4 and k 0, the first step gives -2 and the second gives 6.
        int ring = ((head - w + k) % data.length + data.length) % data.length;
        return data[ring];
    }

    /** Peak of the most recent {@code window} samples, or NaN if all are invalid. */
    public double recentMax(int window) {
        int w = Math.min(window, size);
        double m = Double.NaN;
        for (int k = 0; k < w; k++) {
            double v = windowValue(window, k);
            // NaN samples are skipped; if every sample is NaN, the result stays NaN.
            if (!Double.isNaN(v) && (Double.isNaN(m) || v > m)) m = v;
        }
        return m;
    }

    /** Minimum of the most recent {@code window} samples, or NaN if all invalid. */
    public double recentMin(int window) {
        int w = Math.min(window, size);
        double m = Double.NaN;
        for (int k = 0; k < w; k++) {
            double v = windowValue(window, k);
            if (!Double.isNaN(v) && (Double.isNaN(m) || v < m)) m = v;
        }
        return m;
    }

    /** Mean of the most recent {@code window} samples (ignoring invalid), or NaN. */
    public double recentAvg(int window) {
        int w = Math.min(window, size);
        double sum = 0;
        int n = 0;
        for (int k = 0; k < w; k++) {
            double v = windowValue(window, k);
            if (!Double.isNaN(v)) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? Double.NaN : sum / n;
    }
}
