/*
 * Declares how a playback data source is built from program metadata, user ID, VIP level,
 * requested definition, channel type and engine. Failures surface as the declared service,
 * request, play-XML, payment or XML-parse exceptions.
 */
package com.ixraren.protocols.datasource;

import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.exception.DataServiceException;
import com.ixraren.protocols.exception.OnePlayRequestException;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.exception.PlayXmlNullException;
import com.ixraren.protocols.exception.UserPaymentException;
import com.ixraren.protocols.exception.XmlParseException;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.HashMap;

public interface IEpgPlayData {

    /**
     * Returns the concrete builder class, not an interface type.
     */
    abstract EpgDataSourceBuilderImpl getPlayBuilder(HashMap<String, String> metaData, String userID, String vipLevel, IPlayer.Definition ft, int channelType,
            int engine) throws DataServiceException, OnePlayRequestException, PlayXmlInvalidException,
            PlayXmlNullException, UserPaymentException, XmlParseException;
}
