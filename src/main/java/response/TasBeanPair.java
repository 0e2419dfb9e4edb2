/*
 * Immutable pair of a fixed TasBeanTriple and a mutable TasBeanHolder, both kept exactly as
 * passed, possibly null.
 */
package response;

public class TasBeanPair
{
    private final TasBeanTriple first;
    private final TasBeanHolder second;

    public TasBeanPair(TasBeanTriple first, TasBeanHolder second)
    {
        this.first = first;
        this.second = second;
    }

    public TasBeanTriple getFirst()
    {
        return first;
    }

    public TasBeanHolder getSecond()
    {
        return second;
    }
}
