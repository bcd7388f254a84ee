package unnamed;

import pl.com.galnolix.configurable.ISingleParamDef;

/**
 * Zestaw parametrów konfiguracji (np. urządzenia), które można edytować i zapisać po jednym.
 */
public interface ParamSource {

    ISingleParamDef[] getParams();

    /**
     * Zapisuje bieżącą wartość parametru.
     */
    void updateParam(ISingleParamDef param);
}
