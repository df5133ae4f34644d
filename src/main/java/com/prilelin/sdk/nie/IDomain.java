package com.prilelin.sdk.nie;

/**
*  Represents a user authentication domain within the current authorization model
*/

public interface IDomain extends IEntityContainer
{
}
