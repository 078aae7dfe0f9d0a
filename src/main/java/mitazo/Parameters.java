package mitazo;

// parametrii primiti de la gazda, cititi de obiectele de date
public class Parameters {
    public int _indexOfPair;
}
