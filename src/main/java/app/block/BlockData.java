/*
 * Holds one block string paired with a retry counter. The constructor always starts the counter at
 * zero, and toString renders both fields for logs.
 */
package app.block;

public class BlockData {
    public String block = "";
    public int retryCount = 0;

    public BlockData(String block) {
        this.block = block;
        this.retryCount = 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BlockData{");
        sb.append("block='").append(block).append('\'');
        sb.append(", retryCount=").append(retryCount);
        sb.append('}');
        return sb.toString();
    }
}
