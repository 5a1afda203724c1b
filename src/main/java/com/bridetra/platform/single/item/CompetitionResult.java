/*
 * Bundles one competition outcome for serialization: the product, the competition and award
 * objects, and plain int fields for rank, best score, award flag, ranking rule, count, status,
 * quota and code. It holds no logic; each accessor reads or writes one field, unset ints stay 0
 * and unset references stay null.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.bean.ProductInfo;

import java.io.Serializable;

/**
 * Suppressing the serial warning leaves no explicit serialVersionUID, so the JVM derives one from
 * the class shape; adding or changing fields makes earlier serialized forms fail to load.
 */
@SuppressWarnings("serial")
public class CompetitionResult implements Serializable{
	/**
	 * Serializing a result also serializes the referenced product, competition and award objects,
	 * so each must be serializable or writing fails.
	 */
	private ProductInfo 		 product;
	private DKCompetitionItem    competitionItem;
	private DKCompetitionAwardItem awardItem;
	private int rankNum;
	private int bests;
	private int flagUserAward;
	private int rankingRule;
	private int count;
	private int status;
	private int quota;
	private int code;
	
	public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public DKCompetitionItem getCompetitionItem() {
		return competitionItem;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getQuota() {
		return quota;
	}

	public void setAwardItem(DKCompetitionAwardItem awardItem) {
		this.awardItem = awardItem;
	}

	public void setCompetitionItem(DKCompetitionItem competitionItem) {
		this.competitionItem = competitionItem;
	}

	public DKCompetitionAwardItem getAwardItem() {
		return awardItem;
	}

	public void setRankNum(int rankNum) {
		this.rankNum = rankNum;
	}

	public int getRankNum() {
		return rankNum;
	}

	public void setBests(int bests) {
		this.bests = bests;
	}

	public int getBests() {
		return bests;
	}

	public void setFlagUserAward(int flagUserAward) {
		this.flagUserAward = flagUserAward;
	}

	public int getFlagUserAward() {
		return flagUserAward;
	}

	public void setRankingRule(int rankingRule) {
		this.rankingRule = rankingRule;
	}

	public int getRankingRule() {
		return rankingRule;
	}

	public int getCode() {
		return code;
	}
}
