/*
 * Topic subtype that adds no fields or behavior of its own.
 */
package com.dalnovel.lanthierCore.models;

public class RecentTopic extends Topic
{
}
