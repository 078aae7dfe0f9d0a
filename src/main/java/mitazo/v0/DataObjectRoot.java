package mitazo.v0;

import mitazo.Parameters;

public abstract class DataObjectRoot {
    ValidatorImpl _validator;
    Parameters _params;
    DataObjectRoot _parent; // parintele obiectului
    Object[] _attribFullList;

    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int count){
        _validator = validator;
        _parent = parent;
        setParams();

        //daca dimensiunea vectorului nu este specificata, este presupus ca obiectul
        //are un singur tag
        if (count == 0) {
            count = 1;
        }
        _attribFullList = new Object[count];
        for (int i = 0; i < count; i++) {
            _attribFullList[i] = null;
        }
    }

    //constructorul fara numar de taguri presupune un obiect cu un singur tag
    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent) {
        this(validator, parent, 1);
    }

    protected void startValidation(int idTag) {
        _validator.initializeAtribList(_attribFullList[idTag]);
    }

    protected void endValidation(int idTag) {
        Object fullList = _validator.finalizeAttribCheck();
        if (fullList != null) {
            _attribFullList[idTag] = fullList;
        }
    }

    public void setParent(DataObjectRoot parent) {
        _parent = parent;
    }

    public void setParams() {
        _params = (Parameters) _validator.getParams();
        _params._indexOfPair = _validator._info._indexOfPair;
    }
}
